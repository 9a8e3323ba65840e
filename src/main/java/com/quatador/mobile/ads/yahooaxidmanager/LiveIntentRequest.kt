/*
 * Sends one POST that resolves an ID set from the consent record, the advertising id and the
 * cached cookies, and reports the outcome once through a completion callback. A request moves from
 * INACTIVE to ACTIVE in begin, and to FINISHED in complete or cancel. begin builds the JSON
 * payload and the cookie string, creates the call on the shared Retrofit service held in the
 * companion, enqueues it and then logs an analytics event. The Retrofit callback maps each failure
 * or response to a Result plus optional HTTP and status codes. The open hooks for enqueueing, the
 * cookie string and the payload let a subclass replace the network and input steps.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.api.LiveIntentApiService
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveRequestEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentApiResponse
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveIntentRequestError
import com.quatador.mobile.privacy.ConsentRecord

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class LiveIntentRequest(
    val config: Config
) {

    /**
     * Fixed for the life of the request; consentRecord is sent in the payload and is also attached
     * to a successful ID set.
     */
    data class Config(
        val site: String,
        val consentRecord: ConsentRecord,
        val aaid: String?,
        val limitedAdTracking: Boolean
    )

    enum class Status {
        INACTIVE,
        ACTIVE,
        FINISHED
    }

    /**
     * Gates begin and complete: each throws AssertionError unless the status matches, so one
     * instance can run at most once.
     */
    var status: Status = Status.INACTIVE

    /**
     * Receives the request, the result, the HTTP status code and a second status code; it is
     * cleared before it is invoked, so it fires at most once.
     */
    var liveIntentCompletion: ((LiveIntentRequest, Result<LiveIntentIdSet>, Int?, Int?) -> Unit)? = null
    var call: Call<LiveIntentApiResponse>? = null

    /**
     * Throws unless ACTIVE. The status is set to FINISHED before the callback runs, so if the
     * callback calls cancel it returns at once, and if it calls complete that throws.
     */
    fun complete(result: Result<LiveIntentIdSet>, httpStatusCode: Int? = null, statusCode: Int? = null) {
        if (status != Status.ACTIVE) {
            throw AssertionError("Request is not active")
        }

        status = Status.FINISHED

        liveIntentCompletion?.let {
            liveIntentCompletion = null

            it.invoke(this, result, httpStatusCode, statusCode)
        }
    }

    /**
     * Throws unless INACTIVE. The status becomes ACTIVE before the call is enqueued, so a callback
     * that runs synchronously, as an overriding enqueueCall may do, can still call complete.
     */
    fun begin(liveIntentCompletion: (LiveIntentRequest, Result<LiveIntentIdSet>, Int?, Int?) -> Unit) {
        if (status != Status.INACTIVE) {
            throw AssertionError("Request is not inactive")
        }

        this.liveIntentCompletion = liveIntentCompletion

        status = Status.ACTIVE

        val json = generatePayload()
        val a3CookieRefreshEnabled = generateCookieString()
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // The call is stored before enqueueing because enqueueCall and cancel both act on this
        // field.
        call = liveIntentAPI.getLiveIntentIdSet(a3CookieRefreshEnabled, "https://www.example", requestBody)

        enqueueCall(
            object : Callback<LiveIntentApiResponse> {
                override fun onFailure(call: Call<LiveIntentApiResponse>, t: Throwable) {
                    // After cancel() the status is already FINISHED, so nothing is reported and
                    // the completion never fires; RequestCanceled is reported only when the call
                    // was cancelled some other way while ACTIVE.
                    if (call.isCanceled) {
                        if (status == Status.ACTIVE) {
                            complete(Result.failure(LiveIntentRequestError.RequestCanceled))
                        }
                        return
                    }

                    // Every IOException that is not a cancel, whatever its transport cause, is
                    // reported as NoNetworkConnection.
                    if (t is IOException) {
                        complete(Result.failure(LiveIntentRequestError.NoNetworkConnection))
                        return
                    }

                    if (t is JsonSyntaxException) {
                        complete(Result.failure(LiveIntentRequestError.InvalidJSON))
                        return
                    }

                    complete(Result.failure(LiveIntentRequestError.UnknownError))
                }

                override fun onResponse(call: Call<LiveIntentApiResponse>, response: Response<LiveIntentApiResponse>) {
                    // For a non-2xx response the code fills both code arguments; for example, 500
                    // gives HttpStatusCode(500), 500, 500.
                    if (!response.isSuccessful) {
                        complete(Result.failure(LiveIntentRequestError.HttpStatusCode(response.code())),
                            response.code(), response.code())
                        return
                    }

                    val body = response.body()

                    // A 2xx response with no parsed body, such as a 204, gives
                    // EmptyResponsePayload.
                    if (body == null) {
                        complete(Result.failure(LiveIntentRequestError.EmptyResponsePayload), response.code(), LiveIntentRequestError.EmptyResponsePayload.errorCode)
                        return
                    }

                    if (body.ids == null || body.expirationSeconds == null) {
                        complete(Result.failure(LiveIntentRequestError.UnexpectedSchema), response.code(), LiveIntentRequestError.UnexpectedSchema.errorCode)
                        return
                    }
                    // The expiry is converted from seconds to milliseconds, so 3600 becomes
                    // 3600000; a 203 response sets the third argument; on success the status code
                    // argument stays null.
                    complete(Result.success(LiveIntentIdSet.create(body.ids, body.expirationSeconds * 1000, response.code() == 203, config.consentRecord)), response.code())
                }
            }
        )

        Log.d(TAG, "Send LiveIntent request")

        // The second event field is true when no A3 cookie is cached or when the cached value is
        // empty.
        val cookieCache = YahooAxidManager.currentA3Cookie
        val analyticsEvent = LiveIntentResolveRequestEvent(
            config.consentRecord,
            cookieCache.isNullOrEmpty(),
            config.limitedAdTracking
        )
        Global.instance.analytics.logEvent(analyticsEvent)
    }

    /**
     * Repeated calls do nothing once FINISHED. On an INACTIVE request, call is still null and the
     * status becomes FINISHED, so a later begin throws.
     */
    fun cancel() {
        if (status == Status.FINISHED) {
            return
        }

        status = Status.FINISHED

        call?.cancel()
    }

    internal open fun enqueueCall(callback: Callback<LiveIntentApiResponse>) {
        call?.enqueue(callback)
    }

    /**
     * Skips empty values and, from a1sCookieString, keeps only the text before the first ';'; for
     * example, "A1S=x; Path=/" adds "A1S=x;". Returns an empty string when nothing is cached.
     */
    internal open fun generateCookieString(): String {
        val cachedData = YahooAxidManager.currentACookieData
        val cookieBuilder = StringBuilder()
        if (cachedData != null) {
            cachedData.a1CookieHttpCookie.value.takeIf { it.isNotEmpty() }?.also { cookieBuilder.append("A1=$it;") }
            cachedData.a3CookieHttpCookie?.let { cookie -> cookie.value.takeIf { it.isNotEmpty() }?.also { cookieBuilder.append("A3=$it;") } }
            cachedData.a1sCookieString.split(";").first().takeIf { it.isNotEmpty() }?.also { cookieBuilder.append("$it;") }
        }
        return cookieBuilder.toString()
    }

    internal open fun generatePayload(): JSONObject {
        val payload = JSONObject()

        payload.put("device", JSONObject().apply {
            put("aaid", config.aaid)
        })

        // regs starts from the consent map and adds lat, converted from limitedAdTracking by
        // toBinary.
        payload.put("regs", JSONObject(config.consentRecord.toMap()).apply {
            put("lat", config.limitedAdTracking.toBinary())
        })

        val gbl = Global.instance
        payload.put("passthrough", JSONObject().apply {
            put("site", config.site)
            // For example, en and US give "en-US"; an empty country gives "en-".
            put("region", "${gbl.currentLocale.language}-${gbl.currentLocale.country}")
            put("device", "mobileapp-android")
            put("client", "axidsdk")
            put("lu", if (gbl.globalExtent.userIsLoggedIn.value) "1" else "0")
            put("lang", gbl.currentLocale.language)
            put("bundleid", gbl.appBundleIdentifier ?: "")
            put("av", gbl.appBundleVersion ?: "")
            put("sdkVersion", "1.15.3")
            put("spaceId", gbl.appSpaceId)
        })

        return payload
    }

    companion object {
        private const val TAG = "LiveIntentRequest"

        /**
         * Built once, on first access to the companion, and shared by every request. BASIC logging
         * records only the request and response lines. The lenient Gson accepts some malformed
         * JSON that a strict parser would reject.
         */
        val liveIntentAPI: LiveIntentApiService = run {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            // keep cookie values out of the request log
            logging.redactHeader("Cookie")

            val client = OkHttpClient.Builder()
            client.addInterceptor(logging)

            val gson: Gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client.build())
                .build()

            retrofit.create(LiveIntentApiService::class.java)
        }
    }
}
