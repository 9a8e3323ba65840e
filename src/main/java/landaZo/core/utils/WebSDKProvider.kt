package landaZo.core.utils

import android.content.Context
import android.net.Uri
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.core.data.remote.di.EnvUrl

/** Opens the comment server's web modules (the user profile) in a browser tab. */
class WebSDKProvider @Inject constructor() {

    enum class WebModule(val path: String) { PROFILE("profile") }

    class Params(
        val module: WebModule,
        val spotId: String,
        val postId: String,
        val userId: String,
        val themeMode: LandaZoThemeMode = LandaZoThemeMode.LIGHT,
        val shouldSuppressFinmbFilter: Boolean = false,
        var userSingleUseToken: String? = null
    )

    fun openWebModule(context: Context, params: Params, singleUseToken: String? = params.userSingleUseToken) {
        val base = EnvUrl.value
        val uri = Uri.parse(base).buildUpon()
            .appendEncodedPath("web-module/${params.module.path}")
            .appendQueryParameter("spot_id", params.spotId)
            .appendQueryParameter("post_id", params.postId)
            .appendQueryParameter("user_id", params.userId)
            .appendQueryParameter("theme", params.themeMode.name.lowercase())
            .apply {
                if (params.shouldSuppressFinmbFilter) appendQueryParameter("suppress_finmb_filter", "true")
                if (singleUseToken != null) appendQueryParameter("single_use_token", singleUseToken)
            }
            .build()
        context.openChromeCustomTab(uri.toString())
    }
}
