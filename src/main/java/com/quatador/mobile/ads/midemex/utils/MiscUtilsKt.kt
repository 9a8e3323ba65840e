package com.quatador.mobile.ads.midemex.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import com.google.android.gms.ads.AdSize
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.yahoo.data.bcookieprovider.CookieData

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

    /** The Cookie header last built from the B-cookie provider's data; null until one is built. */
    @JvmStatic
    var cachedCookieHeader: String? = null

    /**
     * The Cookie header for ad requests: every cookie of the provider's store, else its B and AO
     * cookies, as "name=value" pairs joined by "; ". Null when there is none.
     */
    @JvmStatic
    fun getCookieHeader(cookieData: CookieData): String? {
        val cookies = cookieData.cookieStore?.cookies?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(cookieData.bCookie, cookieData.aoCookie)
        if (cookies.isEmpty()) return null
        return cookies.joinToString("; ") { it.name + "=" + it.value }
    }

    /**
     * In landscape, an ad unit can be shown only when one of its formats fits a landscape screen
     * (cards, display, scrollable video); full-screen portrait formats cannot. Portrait screens,
     * units without a config or without formats, and units that are not sponsored-moments units
     * always pass.
     */
    fun isAdUnitLandscapeCompatible(context: Context, adUnitString: String?): Boolean {
        if (context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return true
        }
        val config = SMAdManager.getInstance().getAdUnitConfig(adUnitString) ?: return true
        if (config.adUnitType != null && config.adUnitType != SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_SINGLE
            && config.adUnitType != SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_STREAM) {
            return true
        }
        if (config.formatTemplates.isEmpty()) {
            return true
        }
        return config.formatTemplates.keys.any { it in LANDSCAPE_FORMATS }
    }

    private val LANDSCAPE_FORMATS = setOf(
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD,
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_CAROUSEL,
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD_COLLECTION,
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_SCROLLABLE_VIDEO,
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
        SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_OUTSTREAM
    )

    /** Opens a native ad's page (e.g. "advertise with us") in the SDK's web view screen. */
    fun launchNativeAdWebView(context: Context?, url: String?) {
        MiscUtils.launchWebView(context, url)
    }

    /** The largest of the requested banner sizes, by area; 0x0 when there is none. */
    @JvmStatic
    fun getMaxAdSize(adSizes: Array<AdSize>?): AdSize {
        return adSizes?.maxByOrNull { it.width * it.height } ?: AdSize(0, 0)
    }
}
