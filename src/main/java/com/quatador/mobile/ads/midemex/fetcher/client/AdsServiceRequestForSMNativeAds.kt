/*
 * Sends one POST of the unit's request fields, as JSON, to the ad service whose url is the JVM
 * system property SERVICE_URL_PROPERTY, and reports the parsed AdResponse or an AdsServiceError to
 * the listener. makeServiceRequest sends one request for each call, through a new OkHttpClient.
 * Network results arrive on an OkHttp thread and are handed to the main looper through
 * mainHandler.
 */
package com.quatador.mobile.ads.midemex.fetcher.client

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.quatador.mobile.ads.midemex.nativeAds.request.DeviceInfo
import com.quatador.mobile.ads.midemex.nativeAds.request.Location
import com.quatador.mobile.ads.midemex.nativeAds.request.SiteAttributes
import com.quatador.mobile.ads.midemex.nativeAds.request.ViewContainer
import com.quatador.mobile.ads.midemex.nativeAds.response.AdResponse
import com.quatador.mobile.ads.midemex.nativeAds.status.AdsServiceError
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * One request of native ads from the ad service for an ad unit. The setting smads.service.url (e.g.
 * http://localhost:PORT/ads) names the service; unset, no request is sent and the listener gets an
 * error (no ads) at once. The service's answer reaches the listener on the main thread.
 */
class AdsServiceRequestForSMNativeAds(
    private val cookie: String?,
    private val bundleId: String?,
    private val spaceId: String?,
    private val userAgent: String?,
    private val adUnitString: String,
    private val appVersion: String?,
    private val apiVersion: String?,
    private val sdkVersion: String?,
    private val partnerCode: String?,
    private val device: String?,
    private val platform: String?,
    private val deviceInfo: DeviceInfo?,
    private val viewContainer: ViewContainer?,
    private val locale: String?,
    private val location: Location?,
    private val isLimitTracking: Boolean,
    private val isGDPR: Boolean,
    private val keywords: Map<String, String>?,
    private val network: Int,
    private val devicePreferredLanguage: String?,
    private val idfa: String?,
    private val siteAttributes: SiteAttributes?,
    private val pageContext: Map<String, Any>?,
    private val consentHeader: String?,
    private val responseListener: IAdsClientResponseListener
) {
    interface IAdsClientResponseListener {
        fun onError(error: AdsServiceError)

        @Throws(java.io.UnsupportedEncodingException::class, java.net.MalformedURLException::class)
        fun onResponse(adResponse: AdResponse)
    }

    /**
     * Call on any thread. Only the missing-url error is reported on the calling thread; every
     * network outcome reaches the listener on the main thread.
     */
    fun makeServiceRequest() {
        val serviceUrl = System.getProperty(SERVICE_URL_PROPERTY)
        // A null or empty property ends the call before anything is built. The listener gets code
        // 0, and nothing is posted to the main thread.
        if (serviceUrl.isNullOrEmpty()) {
            responseListener.onError(AdsServiceError(0, "No ad service configured"))
            return
        }
        // The map keys are the JSON field names the service reads. The cookie, user agent and
        // consent string go in headers, not in the body.
        val body = Gson().toJson(
            mapOf(
                "adUnit" to adUnitString, "bundleId" to bundleId, "spaceId" to spaceId,
                "appVersion" to appVersion, "apiVersion" to apiVersion, "sdkVersion" to sdkVersion,
                "partnerCode" to partnerCode, "device" to device, "platform" to platform,
                "deviceInfo" to deviceInfo, "viewContainer" to viewContainer, "locale" to locale,
                "location" to location, "limitTracking" to isLimitTracking, "gdpr" to isGDPR,
                "keywords" to keywords, "network" to network, "language" to devicePreferredLanguage,
                "idfa" to idfa, "site" to siteAttributes, "pageContext" to pageContext
            )
        ).toRequestBody("application/json".toMediaTypeOrNull())
        // Each header is set only when its value is non-null, so a null cookie sends no Cookie
        // header.
        val request = Request.Builder().url(serviceUrl).post(body).apply {
            cookie?.let { header("Cookie", it) }
            userAgent?.let { header("User-Agent", it) }
            consentHeader?.let { header("X-Consent", it) }
        }.build()
        // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, which is
        // why each result is posted through mainHandler.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures such as DNS, connect or timeout errors have no HTTP status,
                // so the code is 0 and the message is the exception's, which may be null.
                mainHandler.post { responseListener.onError(AdsServiceError(0, e.message)) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body once the block ends, even if the listener post
                // throws.
                response.use {
                    val text = it.body?.string()
                    // A non-2xx status, a missing body or JSON that Gson cannot parse all give
                    // null. Each of these is then reported the same way as an empty answer.
                    val adResponse = if (it.isSuccessful && text != null) {
                        try {
                            Gson().fromJson(text, AdResponse::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    } else null
                    // For example, a 500 gives onError(500, "No ads"), and a 200 whose placements
                    // list is empty gives onError(200, "No ads").
                    if (adResponse?.placements.isNullOrEmpty()) {
                        mainHandler.post { responseListener.onError(AdsServiceError(it.code, "No ads")) }
                    } else {
                        // The !! cannot fail, because isNullOrEmpty returning false means
                        // adResponse is non-null.
                        mainHandler.post { responseListener.onResponse(adResponse!!) }
                    }
                }
            }
        })
    }

    /**
     * This is initialised during construction, before makeServiceRequest can run, even though it
     * is declared below it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val SERVICE_URL_PROPERTY = "smads.service.url"
    }
}
