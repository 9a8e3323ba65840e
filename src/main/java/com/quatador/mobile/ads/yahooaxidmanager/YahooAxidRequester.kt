package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager.YahooAxidRequestMode
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidListener
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord

/**
 * Asks the user profile service (UPS) for the axid of one ad network. This build has no UPS to
 * ask, so every request fails with a connection error, and the network's listener is told, so
 * nothing waits on an axid that does not come.
 */
internal class YahooAxidRequester {

    private val logTag = "YahooAxidRequester"

    private val consentManager = YahooAxidConsentManager()

    /**
     * Throws a UPSError unless the record lets an axid be generated: a record must exist, the user
     * must not have opted out of the limited-ad consents and must be 18 or older when the age is
     * known.
     */
    fun requireAxidReadyConsentRecord(consentRecord: ConsentRecord?): ConsentRecord {
        if (consentRecord == null || consentRecord.toMap().isEmpty()) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_EMPTY_CONSENT, null)
            throw UPSError(UPSError.Type.OTHER_ERROR, "Empty consent record", IllegalStateException("no consent record"))
        }
        if (consentManager.hasConsentOptedOut(consentRecord)) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_FAILED_LIMITED_ADS, null)
            throw UPSError(UPSError.Type.OTHER_ERROR, "Limited ad tracking", IllegalStateException("consent opted out"))
        }
        val age = consentRecord.toMap()["userAge"]?.toIntOrNull()
        if (age != null && age < 18) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_FAILED_AGE_COMPLIANCE, null)
            throw UPSError(UPSError.Type.OTHER_ERROR, "Age compliance failed", IllegalStateException("user under 18"))
        }
        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_COMPLIANCE_SUCCESS, null)
        return consentRecord
    }

    /**
     * The axid for guid and the network of mode, or a failure; on failure the network's listener
     * gets onAxidError.
     */
    fun requestAxid(
        guid: String,
        a3Cookie: String,
        mode: YahooAxidRequestMode,
        config: YahooAxidConfig,
        consentRecord: ConsentRecord?
    ): Result<String> {
        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_AXID_REQUESTED, mapOf("mode" to mode.name))
        if (a3Cookie.isEmpty()) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_MISSING_A3_COOKIE, null)
        }
        val error = UPSError(
            UPSError.Type.SERVICE_CONNECTION_ERROR,
            "No user profile service to request the ${mode.name} axid from",
            UnsupportedOperationException("UPS is not available")
        )
        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_REQUEST_FAILED, mapOf("mode" to mode.name))
        Log.d(logTag, error.toString())
        listenerFor(mode, config)?.onAxidError(guid, error)
        return Result.failure(error)
    }

    private fun listenerFor(mode: YahooAxidRequestMode, config: YahooAxidConfig): YahooAxidListener? = when (mode) {
        YahooAxidRequestMode.GAM -> config.yahooGamAxidListener
        YahooAxidRequestMode.TABOOLA -> config.yahooTaboolaAxidListener
        YahooAxidRequestMode.DV360 -> config.yahooDv360AxidListener
        YahooAxidRequestMode.YDSP -> config.yahooYdspAxidListener
        YahooAxidRequestMode.ALL -> null
    }
}
