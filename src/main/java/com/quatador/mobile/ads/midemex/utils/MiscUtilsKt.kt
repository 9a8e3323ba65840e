package com.quatador.mobile.ads.midemex.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import com.quatador.mobile.ads.midemex.manager.SMAdManager

/**
 * Kotlin helpers of the SM ad SDK, next to the Java MiscUtils.
 */
object MiscUtilsKt {

    /** True when the context's configuration is in night (dark) mode. */
    fun isDarkModeThemeEnabled(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
    }

    /** The activity behind the context, unwrapping context wrappers; null when there is none. */
    fun getActivityFromContext(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    /**
     * A GAM display (banner) unit needs at least one ad size in its config. Units of any other
     * type, or with no config, pass.
     */
    fun isValidGAMBannerAdUnitConfig(adUnitString: String): Boolean {
        val config = SMAdManager.getInstance().getAdUnitConfig(adUnitString) ?: return true
        if (config.adUnitType != com.quatador.mobile.ads.midemex.config.SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_GAM_DISPLAY) {
            return true
        }
        return !config.gamAdSizeList.isNullOrEmpty()
    }
}
