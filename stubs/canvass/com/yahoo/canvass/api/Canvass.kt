// Stand-in for the Canvass comments SDK (not served by any registry): init, sign-in state, stream screen, message count.
package com.yahoo.canvass.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class Canvass private constructor(val config: Config) {

    /** Whether the app told the SDK that its user is signed in. */
    var isUserSignedIn = false
        private set

    fun userSignedIn() { isUserSignedIn = true }

    fun userSignedOut() { isUserSignedIn = false }

    fun launchCanvassActivity(activity: Activity, params: CanvassParams) {
        activity.startActivity(Intent(activity, CanvassActivity::class.java)
            .putExtra(CanvassActivity.EXTRA_CONTEXT_ID, params.contextId)
            .putExtra(CanvassActivity.EXTRA_NAMESPACE, params.namespace)
            .putExtra(CanvassActivity.EXTRA_TITLE, params.displayTitle)
            .putExtra(CanvassActivity.EXTRA_CONTEXT_URL, params.contextUrl)
            .putExtra(CanvassActivity.EXTRA_REGION, params.region)
            .putExtra(CanvassActivity.EXTRA_LANG, params.lang))
    }

    /** Rx form (older SDK callers). */
    @JvmName("getTotalMessageCount")
    fun getTotalMessageCountSingle(params: CanvassParams): Single<Int> = Single.fromCallable { fetchCount(params) }

    /** Coroutine form (newer SDK callers); failures come back as Result.failure. */
    suspend fun getTotalMessageCount(params: CanvassParams): Result<Int> =
        withContext(Dispatchers.IO) { runCatching { fetchCount(params) } }

    /** Asks the comments server named by the system property [BASE_URL_PROPERTY] for the stream's message count. */
    private fun fetchCount(params: CanvassParams): Int {
        val base = System.getProperty(BASE_URL_PROPERTY)?.toHttpUrlOrNull()
            ?: throw IllegalStateException("no comments server: set $BASE_URL_PROPERTY")
        val url = base.newBuilder().addPathSegments("messages/count")
            .addQueryParameter("namespace", params.namespace)
            .addQueryParameter("contextId", params.contextId)
            .build()
        val request = Request.Builder().url(url).apply {
            config.cookieProvider?.getYTCookies()?.let { header("Cookie", it) }
        }.build()
        (config.okHttpClient ?: OkHttpClient()).newCall(request).execute().use { response ->
            check(response.isSuccessful) { "message count failed: ${response.code}" }
            return JSONObject(response.body!!.string()).getInt("count")
        }
    }

    class Config private constructor(b: Builder) {
        val context: Context? = b.context
        val cookieProvider: CookieProvider? = b.cookieProvider
        val customTheme: CustomTheme? = b.customTheme
        val oAuthApiKey: String? = b.oAuthApiKey
        val oAuthApiSecret: String? = b.oAuthApiSecret
        val okHttpClient: OkHttpClient? = b.okHttpClient
        val userAuthenticationListener: UserAuthenticationListener? = b.userAuthenticationListener
        val toastDelegate: ToastDelegate? = b.toastDelegate

        class Builder {
            internal var context: Context? = null
            internal var cookieProvider: CookieProvider? = null
            internal var customTheme: CustomTheme? = null
            internal var oAuthApiKey: String? = null
            internal var oAuthApiSecret: String? = null
            internal var okHttpClient: OkHttpClient? = null
            internal var userAuthenticationListener: UserAuthenticationListener? = null
            internal var toastDelegate: ToastDelegate? = null

            fun context(value: Context) = apply { context = value }
            fun cookieProvider(value: CookieProvider) = apply { cookieProvider = value }
            fun customTheme(value: CustomTheme) = apply { customTheme = value }
            fun oAuthApiKey(value: String?) = apply { oAuthApiKey = value }
            fun oAuthApiSecret(value: String?) = apply { oAuthApiSecret = value }
            fun okHttpClient(value: OkHttpClient) = apply { okHttpClient = value }
            fun userAuthenticationListener(value: UserAuthenticationListener) = apply { userAuthenticationListener = value }
            fun toastDelegate(value: ToastDelegate) = apply { toastDelegate = value }
            fun build() = Config(this)
        }
    }

    companion object {
        /** System property holding the comments server's base URL. */
        const val BASE_URL_PROPERTY = "canvass.base.url"

        private var instance: Canvass? = null

        fun init(config: Config) {
            if (Rx3Transformers.executor == null) Rx3Transformers.executor = Executors.newCachedThreadPool()
            instance = Canvass(config)
        }

        fun getInstance(): Canvass = instance ?: throw IllegalStateException("Canvass.init must be called first")

        /** The instance, or null before init. */
        fun peekInstance(): Canvass? = instance
    }
}
