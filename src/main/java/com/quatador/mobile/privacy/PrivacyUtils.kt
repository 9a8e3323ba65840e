package com.quatador.mobile.privacy

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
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
}
