package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.utils

import android.content.Context
import android.util.Log
import com.cyratra.android.Taboola
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper
import com.quatador.mobile.analytics.OathAnalytics
import org.json.JSONObject

/**
 * Taboola request keys, telemetry event names and the border style of Taboola ad cards.
 */
object TaboolaUtils {
    /** Border of a Taboola card: width and radius in px, colour resources for light and dark mode. */
    data class TaboolaBorderStyle(
        val width: Int? = null,
        val radius: Int? = null,
        val colorId: Int? = null,
        val colorIdDarkMode: Int? = null
    )

    enum class TaboolaConstants(val targetingKey: String) {
        AD_UNIT_STRING("adUnitString"),
        AXID("axid"),
        BORDER_STYLE("borderStyle"),
        DARK_MODE("darkMode"),
        NO_OF_ADS_FETCHED("noOfAdsFetched"),
        PBLOB("pblob"),
        RESPONSE_TIME("responseTime"),
        RESULT_MESSAGE("resultMessage"),
        SET_FETCH_POLICY("setFetchPolicy")
    }

    enum class TaboolaEvents {
        TABOOLA_AD_CLICK_EVENT,
        TABOOLA_API_AXID_BLOCK_BY_USER_CONSENT,
        TABOOLA_AXID_EMPTY_EVENT,
        TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT,
        TABOOLA_AXID_NOT_EMPTY_EVENT,
        TABOOLA_FIRST_STREAM_AD_RESPONSE_TIME,
        TABOOLA_SINGLE_AD_REQUEST_FAILED,
        TABOOLA_SINGLE_AD_RESPONSE_TIME,
        TABOOLA_STREAM_AD_REQUEST_FAILED,
        TABOOLA_TOTAL_STREAM_AD_RESPONSE_TIME
    }

    /**
     * Logs a Taboola telemetry event under the event's lower-case name; failures are logged and
     * never thrown to the caller.
     */
    fun logTaboolaTelemetryEvent(event: TaboolaEvents, params: Map<String, String?>?) {
        try {
            OathAnalytics.logTelemetryEvent(event.name.lowercase(), params, true)
        } catch (exception: Exception) {
            Log.e("TaboolaUtils", "Error logging Taboola telemetry event: $exception")
        }
    }

    /**
     * Hands the current consent record (GDPR flag, GPP string and section ids) to the Taboola SDK
     * as global extra properties; nothing is set before the ad manager has a context.
     */
    fun updateTaboolaPrivacyRegulation() {
        val context = SMAdManager.getInstance().applicationContext ?: return
        try {
            val consentRecord = SMPrivacyHelper.getPrivacyConsentRecord(context)
            val properties = HashMap<String, String>()
            properties["isGDPR"] = consentRecord.isGDPR().toString()
            consentRecord.getGpp()?.let { properties["gpp"] = it }
            consentRecord.getGppSid()?.let { properties["gppSid"] = it }
            Taboola.setGlobalExtraProperties(properties)
        } catch (exception: Exception) {
            Log.e("TaboolaUtils", "Error updating Taboola privacy regulation: $exception")
        }
    }

    /**
     * The publisher blob sent with a Taboola request: page type, fetch key, the fetch options'
     * page context params and, for article ads, the article's site, space id and page url, as JSON.
     */
    fun addPblobString(
        context: Context,
        pageType: String,
        fetchKey: String,
        smAdFetcherOptions: SMAdFetcherOptions?,
        articleAdMeta: ArticleAdMeta? = null
    ): String {
        val pblob = JSONObject()
        try {
            pblob.put("pageType", pageType)
            pblob.put("fetchKey", fetchKey)
            smAdFetcherOptions?.pageContextParams?.forEach { (key, value) -> pblob.put(key, value) }
            articleAdMeta?.let {
                it.site?.let { site -> pblob.put("site", site) }
                it.spaceID?.let { spaceId -> pblob.put("spaceId", spaceId) }
                it.pageUrl?.let { pageUrl -> pblob.put("pageUrl", pageUrl) }
            }
        } catch (exception: Exception) {
            Log.e("TaboolaUtils", "Error building Taboola pblob: $exception")
        }
        return pblob.toString()
    }
}
