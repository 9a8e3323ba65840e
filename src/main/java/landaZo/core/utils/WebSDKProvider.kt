package landaZo.core.utils

import android.content.Context
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.presentation.flow.profile.ProfileActivity

/** Opens the comment server's modules: a user's profile opens on the SDK's profile screen. */
class WebSDKProvider @Inject constructor() {

    enum class WebModule { PROFILE }

    class Params(
        val module: WebModule,
        val spotId: String,
        val postId: String,
        val userId: String,
        val themeMode: LandaZoThemeMode = LandaZoThemeMode.LIGHT,
        val shouldSuppressFinmbFilter: Boolean = false,
        var userSingleUseToken: String? = null
    )

    /** The profile screen reads the user's profile and comments from the server itself, so it needs no single-use token. */
    fun openWebModule(context: Context, params: Params, singleUseToken: String? = params.userSingleUseToken) {
        when (params.module) {
            WebModule.PROFILE -> ProfileActivity.start(context, params.postId, params.userId, LandaZoThemeParams(true, params.themeMode))
        }
    }
}
