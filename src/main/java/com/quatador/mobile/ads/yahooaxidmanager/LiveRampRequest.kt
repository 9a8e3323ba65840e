/*
 * Sends one asynchronous POST to the envelope endpoint through a Retrofit service that all
 * instances share, and reports the outcome once through a completion callback. begin builds a JSON
 * body from Config, global app state and consent. It also builds a Cookie header from the current
 * A-cookie data and the Y and T cookies. It then enqueues the call and logs an analytics event.
 * Each response or failure maps to a Result of LiveRampIdSet or a LiveRampRequestError, with the
 * HTTP status, an error code and the elapsed time. status moves only from INACTIVE to ACTIVE to
 * FINISHED, so begin works once and cancel may come at any point.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.api.LiveRampApiService
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveRampRequestEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampApiResponse
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampEnvelopes
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import java.net.HttpCookie
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class LiveRampRequest(val config: Config) {

    /**
     * Assigned in begin; stays null until then, so cancel or enqueueCall before begin touch no
     * network call.
     */
    var call: Call<LiveRampApiResponse>? = null

    var status = Status.INACTIVE

    /**
     * Held only while the request is ACTIVE; finish clears it, so it runs at most once.
     */
    var completion: ((LiveRampRequest, status: Result<LiveRampIdSet>, httpStatusCode: Int?, errorCode: Int?, duration: Long) -> Unit)? = null

    data class Config(
        val emailAddress: String?,
        val envelopes: LiveRampEnvelopes?,
        val site: String,
        val consentRecord: ConsentRecord,
        val consentRecordHash: String?,
        val lat: Boolean,
        val tcf: String?,
        val cookies: List<HttpCookie>
    )

    enum class Status {
        INACTIVE,
        ACTIVE,
        FINISHED
    }

    /**
     * Sets FINISHED before cancelling the call, so the canceled branch in onFailure skips finish
     * and no completion is delivered. Calling cancel before begin makes a later begin throw.
     */
    fun cancel() {
        if (status == Status.FINISHED) { return }

        status = Status.FINISHED
        call?.cancel()
    }

    fun begin(completion: (request: LiveRampRequest,
                           status: Result<LiveRampIdSet>,
                           httpStatusCode: Int?,
                           errorCode: Int?,
                           duration: Long) -> Unit) {
        if (status != Status.INACTIVE) {
            throw AssertionError("Request is not inactive")
        }
        this.completion = completion
        status = Status.ACTIVE

        val payload = generatePayload()
        val cookieString = generateCookieString()

        // t0 serves both to measure duration and as the timestamp handed to each LiveRampIdSet
        // factory.
        val t0 = Global.instance.now()

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = payload.toString().toRequestBody(mediaType)
        call = liveRampAPI.getLiveRampEnvelopes(
            cookieString,
            "https://www.example",
            requestBody
        )

        enqueueCall(object : Callback<LiveRampApiResponse> {
            override fun onResponse(call: Call<LiveRampApiResponse>, response: Response<LiveRampApiResponse>) {
                val duration = Global.instance.now() - t0

                // Non-2xx responses report the HTTP code twice, e.g. a 503 gives httpStatusCode
                // 503 and errorCode 503.
                if (!response.isSuccessful) {
                    finish(Result.failure(LiveRampRequestError.HttpStatusCodeError), response.code(), response.code(), duration)
                    return
                }

                val responsePayload = response.body()
                if (responsePayload == null) {
                    finish(Result.failure(LiveRampRequestError.EmptyResponsePayload), response.code(), LiveRampRequestError.EmptyResponsePayload.errorCode, duration)
                    return
                }

                // Envelopes are checked before the unavailable-code list, so a listed code whose
                // body lacks envelopes still ends as UnexpectedSchema.
                if (responsePayload.envelopes == null) {
                    finish(Result.failure(LiveRampRequestError.UnexpectedSchema), response.code(), LiveRampRequestError.UnexpectedSchema.errorCode, duration)
                    return
                }

                val envelopes = responsePayload.envelopes

                // Only successful codes reach here, so the configured list matters only for 2xx
                // codes. This check wins over noConsent when both apply.
                if (Global.instance.liveRampExtent.envelopesUnavailableStatusCodes.value().contains(response.code())) {
                    finish(Result.success(LiveRampIdSet.getIdSetForEnvelopeUnavailable(t0, config.consentRecordHash, config.lat, config.tcf)), response.code(), null, duration)
                    return
                }

                // noConsent is nullable; null and false both fall through to the normal envelope
                // result.
                if (responsePayload.noConsent == true) {
                    finish(Result.success(LiveRampIdSet.getIdSetForConsentCheckFailed(t0, config.consentRecordHash, config.lat, config.tcf)), response.code(), null, duration)
                    return
                }

                finish(Result.success(LiveRampIdSet.getIdSetFromEnvelopes(envelopes, t0, config.consentRecordHash, config.lat, config.tcf)), response.code(), null, duration)
            }

            override fun onFailure(call: Call<LiveRampApiResponse>, t: Throwable) {
                val duration = Global.instance.now() - t0

                // After cancel() the status is already FINISHED and nothing is reported.
                // RequestCanceled is reported only when the call was cancelled by some other route
                // while still ACTIVE.
                if (call.isCanceled) {
                    if (status == Status.ACTIVE) {
                        finish(Result.failure(LiveRampRequestError.RequestCanceled), null, null, duration)
                    }
                }
                else if (t is IOException) {
                    finish(Result.failure(LiveRampRequestError.NoNetworkConnection), null, null, duration)
                }
                else if (t is JsonSyntaxException) {
                    finish(Result.failure(LiveRampRequestError.InvalidJSON), null, null, duration)
                }
                else {
                    finish(Result.failure(LiveRampRequestError.UnknownError), null, null, duration)
                }
            }
        })

        val a3Cookie = YahooAxidManager.currentA3Cookie
        // A null or empty A3 cookie counts as missing, and the event receives the negation.
        val hasA3Cookie = a3Cookie?.isNotEmpty() == true

        val event = LiveRampRequestEvent(config.consentRecord, !hasA3Cookie, config.emailAddress != null, config.lat)
        Global.instance.analytics.logEvent(event)
    }

    private fun finish(status: Result<LiveRampIdSet>, httpStatusCode: Int?, errorCode: Int?, duration: Long) {
        // Guards against a second completion. Every caller above first ensures the request is
        // ACTIVE or returns early.
        if (this.status != Status.ACTIVE) { throw AssertionError("Request is not active") }

        this.status = Status.FINISHED
        // The field is cleared before the callback runs, so a callback that re-enters sees no
        // completion to invoke again.
        this.completion.also { callback ->
            this.completion = null
            callback?.invoke(this, status, httpStatusCode, errorCode, duration)
        }
    }

    /**
     * Overridable seam for enqueuing. Without a call it does nothing, and no completion ever
     * fires.
     */
    internal open fun enqueueCall(callback: Callback<LiveRampApiResponse>) {
        call?.enqueue(callback)
    }

    // region Generate Payload

    internal open fun generateCookieString(): String {
        // The result is built in this fixed order, e.g. "A1=a;A3=b;s;Y=y;T=t;". Empty A1, A3 or
        // a1s values are skipped, but Y and T are appended even when their value is empty.
        val cookieString = StringBuilder()

        YahooAxidManager.currentACookieData?.let {
            val a1CookieVal = it.a1CookieHttpCookie.value.takeIf { value -> value.isNotEmpty() }
            a1CookieVal?.let { v -> cookieString.append("A1=$v;") }

            it.a3CookieHttpCookie?.let { a3Cookie ->
                val a3CookieVal = a3Cookie.value.takeIf { value -> value.isNotEmpty() }
                a3CookieVal?.let { v -> cookieString.append("A3=$v;") }
            }

            val a1ComponentsCookieString = it.a1sCookieString
            // split always yields at least one element, so index 0 is in range. For "s;x=1" it
            // takes "s", and an empty string gives "" which is skipped.
            val a1s = a1ComponentsCookieString.split(";")        // 1st element is a1s cookie string

            val firstA1sComponent = a1s[0].takeIf { value -> value.isNotEmpty() }
            firstA1sComponent?.let { v -> cookieString.append("$v;") }
        }

        // First "Y" cookie, then first "T" cookie
        config.cookies.firstOrNull { it.name == "Y" }?.let { cookie ->
            cookieString.append("${cookie.name}=${cookie.value};")
        }

        config.cookies.firstOrNull { it.name == "T" }?.let { cookie ->
            cookieString.append("${cookie.name}=${cookie.value};")
        }

        return cookieString.toString()
    }

    internal open fun generatePayload(): JSONObject {
        val payload = JSONObject()

        // 'envelopes' field
        config.envelopes?.let {
            // Serialized with Gson and parsed back, so envelopes nest as a JSON object rather than
            // a quoted string.
            val envelopesJsonString = Gson().toJson(it)
            payload.put("envelopes", JSONObject(envelopesJsonString))
        }

        // 'heids' field
        config.emailAddress?.let {
            // Only hashed identifiers derived from the address are sent, as a JSON array.
            val idSet = YahooAxidUtils.getHashEmailIds(it)
            payload.put("heids", JSONArray(idSet))
        }

        // 'regs' field
        val regs = JSONObject(config.consentRecord.toMap())
        // Written after the consent map is copied, so this value replaces any lat key the map
        // carried.
        regs.put("lat", if (config.lat) 1 else 0)
        payload.put("regs", regs)

        val global = Global.instance

        payload.put("passthrough", JSONObject().apply {
            put("site", config.site)
            // Language and country joined by a hyphen, e.g. "en-US". An empty country yields
            // "en-".
            put("region", "${global.currentLocale.language}-${global.currentLocale.country}")
            put("device", "mobileapp-android")
            put("client", "axidsdk")
            put("lu", if (global.globalExtent.userIsLoggedIn.value()) "1" else "0")
            put("lang", global.currentLocale.language)
            // Null bundle id or version becomes an empty string, so the keys are always present.
            put("bundleid", global.appBundleIdentifier ?: "")
            put("av", global.appBundleVersion ?: "")
            put("sdkVersion", "1.15.3")
            put("spaceId", global.appSpaceId)
        })

        return payload
    }

    // endregion

    companion object {
        /**
         * This read-only variable holds network call to liveramp api.
         */
        val liveRampAPI: LiveRampApiService

        /**
         * Runs once when the companion is first used, so every request shares one OkHttp client
         * and service.
         */
        init {
            val logging = HttpLoggingInterceptor()
            // BASIC logs only request and response lines, not headers or bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC
            // Keep session cookies out of the logs
            logging.redactHeader("Cookie")

            val httpClient = OkHttpClient.Builder().addInterceptor(logging)

            // Lenient parsing tolerates some malformed JSON in responses. Input it still cannot
            // parse surfaces as JsonSyntaxException in onFailure.
            val gson: Gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl("https://pbs.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build()

            liveRampAPI = retrofit.create(LiveRampApiService::class.java)
        }
    }
}
