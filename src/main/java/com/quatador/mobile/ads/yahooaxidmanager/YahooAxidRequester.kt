package com.quatador.mobile.ads.yahooaxidmanager

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager.YahooAxidRequestMode
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidListener
import com.quatador.mobile.ads.yahooaxidmanager.model.UPSResponse
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the user profile service (UPS) for the axid of one ad network: a GET of the url that the
 * setting axid.service.url names, with the network, guid and app site as query parameters and the
 * A3 cookie as the Cookie header, answered with {"axid": "..."}. Unset, there is no UPS to ask and
 * every request fails with a connection error. On any failure the network's listener is told, so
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
        val serviceUrl = System.getProperty(SERVICE_URL_PROPERTY)
        val result = if (serviceUrl.isNullOrEmpty()) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_REQUEST_FAILED, mapOf("mode" to mode.name))
            Result.failure(UPSError(
                UPSError.Type.SERVICE_CONNECTION_ERROR,
                "No user profile service to request the ${mode.name} axid from",
                UnsupportedOperationException("UPS is not available")
            ))
        } else {
            fetch(serviceUrl, guid, a3Cookie, mode, config)
        }
        result.exceptionOrNull()?.let { error ->
            Log.d(logTag, error.toString())
            listenerFor(mode, config)?.onAxidError(guid, error as UPSError)
        }
        return result
    }

    private fun fetch(serviceUrl: String, guid: String, a3Cookie: String, mode: YahooAxidRequestMode, config: YahooAxidConfig): Result<String> {
        val url = Uri.parse(serviceUrl).buildUpon()
            .appendQueryParameter("network", mode.name.lowercase())
            .appendQueryParameter("guid", guid)
            .apply { config.appSite?.let { appendQueryParameter("appSite", it) } }
            .build().toString()
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                if (a3Cookie.isNotEmpty()) setRequestProperty("Cookie", a3Cookie)
            }
        } catch (e: Exception) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_REQUEST_FAILED, mapOf("mode" to mode.name))
            return Result.failure(UPSError(UPSError.Type.SERVICE_REQUEST_ERROR, "Bad UPS request $url", e))
        }
        return try {
            val code = connection.responseCode
            when {
                code == HttpURLConnection.HTTP_NO_CONTENT -> {
                    YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_SERVER_RETURNS_204, mapOf("mode" to mode.name))
                    Result.failure(UPSError(UPSError.Type.SERVICE_RESPONSE_ERROR, "No ${mode.name} axid", IllegalStateException("204")))
                }
                code in 200..299 -> {
                    val axid = connection.inputStream.use { Gson().fromJson(it.reader(), UPSResponse::class.java) }?.axid
                    if (axid.isNullOrEmpty()) {
                        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_AXID_EMPTY, mapOf("mode" to mode.name))
                        Result.failure(UPSError(UPSError.Type.SERVICE_RESPONSE_ERROR, "Empty ${mode.name} axid", IllegalStateException("empty axid")))
                    } else {
                        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_RESPONSE_FETCHED, mapOf("mode" to mode.name))
                        Result.success(axid)
                    }
                }
                else -> {
                    YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_RESPONSE_FAILED, mapOf("mode" to mode.name, "code" to code.toString()))
                    Result.failure(UPSError(UPSError.Type.SERVICE_RESPONSE_ERROR, "UPS answered $code", IllegalStateException("HTTP $code")))
                }
            }
        } catch (e: Exception) {
            YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_REQUEST_FAILED, mapOf("mode" to mode.name))
            Result.failure(UPSError(UPSError.Type.SERVICE_CONNECTION_ERROR, "UPS request failed", e))
        } finally {
            connection.disconnect()
        }
    }

    private fun listenerFor(mode: YahooAxidRequestMode, config: YahooAxidConfig): YahooAxidListener? = when (mode) {
        YahooAxidRequestMode.GAM -> config.yahooGamAxidListener
        YahooAxidRequestMode.TABOOLA -> config.yahooTaboolaAxidListener
        YahooAxidRequestMode.DV360 -> config.yahooDv360AxidListener
        YahooAxidRequestMode.YDSP -> config.yahooYdspAxidListener
        YahooAxidRequestMode.ALL -> null
    }

    companion object {
        /** The setting naming the user profile service (e.g. http://localhost:PORT/ups); unset, no axid is requested. */
        const val SERVICE_URL_PROPERTY = "axid.service.url"
    }
}
