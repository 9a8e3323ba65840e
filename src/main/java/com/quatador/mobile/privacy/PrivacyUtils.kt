package com.quatador.mobile.privacy

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.ConditionVariable
import androidx.core.util.Consumer
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * Small helpers of the privacy library.
 */
internal object PrivacyUtils {
    /** This library is built as a release build. */
    private const val DEBUG_BUILD = false

    @JvmStatic
    fun isDebugBuild(): Boolean = DEBUG_BUILD

    @JvmStatic
    fun isApiLevelEqualOrAboveMarshMallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /** True when the app runs on a TV. */
    @JvmStatic
    fun isTVApp(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    /** The string resource in the given locale, whatever the device's locale. */
    @JvmStatic
    fun getStringByLocale(context: Context, locale: Locale, resId: Int): String {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration).resources.getString(resId)
    }

    /** Debug builds log the exception; release builds drop it. */
    @JvmStatic
    fun logExceptionInDebug(e: Exception) {
        if (isDebugBuild()) android.util.Log.e("PrivacyUtils", "exception", e)
    }

    /** How long getAuthorizationHeadersAsync waits for the account's headers. */
    private const val AUTH_HEADERS_TIMEOUT_MS = 10_000L

    /**
     * The account's authorization headers, waiting (at most 10 s) for its asynchronous answer; null for
     * no account or no answer. Blocks; call off the main thread.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getAuthorizationHeadersAsync(account: IPrivacyAccount?): Map<String, String>? {
        if (account == null) return null
        val headersRef = Ref.ObjectRef<Any?>()
        val condition = ConditionVariable()
        account.getAuthorizationHeaders(AuthHeadersConsumer(headersRef, condition) as Consumer<Map<String, String>>)
        condition.block(AUTH_HEADERS_TIMEOUT_MS)
        return headersRef.element as Map<String, String>?
    }
}
