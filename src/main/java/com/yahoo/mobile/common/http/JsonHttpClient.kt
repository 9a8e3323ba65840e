/*
 * Builds OkHttp requests from a path, a method and an optional JSON body. It runs them
 * synchronously on the calling thread and returns the response body as text or as a parsed
 * JSONObject. One of the init overloads must run before any request, since it sets the user agent
 * and creates the client. setCookies applies to requests built after the call.
 */
package com.yahoo.mobile.common.http

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * A JSON client for one host. Paths are resolved against the host; a full http(s) URL is used as
 * it is. Each request carries the user agent given to [init] and the cookies last set.
 */
class JsonHttpClient @JvmOverloads constructor(
    val host: String,
    val port: Int = -1,
    val isHttps: Boolean = true
) {

    enum class RequestType { GET, POST, PUT, DELETE }

    /**
     * Using this before init throws UninitializedPropertyAccessException.
     */
    lateinit var httpClient: OkHttpClient
        private set

    private var userAgent: String = ""

    @Volatile
    private var cookies: Map<String, String> = emptyMap()

    fun init(userAgent: String) {
        this.userAgent = userAgent
        httpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    /** As [init], with connect and read timeouts of [timeoutMillis] milliseconds. */
    fun init(userAgent: String, timeoutMillis: Long) {
        this.userAgent = userAgent
        httpClient = OkHttpClient.Builder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    fun setCookies(cookies: Map<String, String>?) {
        this.cookies = cookies.orEmpty()
    }

    fun createRequestBuilder(path: String, type: RequestType, body: String?): Request.Builder {
        val builder = Request.Builder().url(toUrl(path))
        // An empty user agent, as before init, sends no User-Agent header.
        if (userAgent.isNotEmpty()) {
            builder.header("User-Agent", userAgent)
        }
        if (cookies.isNotEmpty()) {
            // Entries are joined as name=value pairs separated by "; ", e.g. {a=1, b=2} gives
            // "a=1; b=2".
            builder.header("Cookie", cookies.entries.joinToString("; ") { "${it.key}=${it.value}" })
        }
        val requestBody = body?.toRequestBody(JSON_TYPE)
        return when (type) {
            RequestType.GET -> builder.get()
            // OkHttp requires a body for POST and PUT, so a null body becomes an empty one typed
            // as JSON. GET ignores the body, and DELETE goes without one when it is null.
            RequestType.POST -> builder.post(requestBody ?: "".toRequestBody(JSON_TYPE))
            RequestType.PUT -> builder.put(requestBody ?: "".toRequestBody(JSON_TYPE))
            RequestType.DELETE -> if (requestBody == null) builder.delete() else builder.delete(requestBody)
        }
    }

    fun createRequestBuilderForPost(path: String, body: String): Request.Builder =
        createRequestBuilder(path, RequestType.POST, body)

    fun createRequestBuilderForPut(path: String, body: String): Request.Builder =
        createRequestBuilder(path, RequestType.PUT, body)

    @Throws(IOException::class, JSONException::class)
    fun get(path: String): JSONObject = JSONObject(getRaw(path))

    @Throws(IOException::class)
    fun getRaw(path: String): String = execute(createRequestBuilder(path, RequestType.GET, null))

    @Throws(IOException::class)
    fun postJson(path: String, json: JSONObject): String =
        execute(createRequestBuilderForPost(path, json.toString()))

    private fun execute(builder: Request.Builder): String {
        httpClient.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) {
                // Any status outside the 2xx range fails the call, with the status code carried
                // inside the exception as its cause.
                throw IOException(HttpError(response.code))
            }
            // use closes the response, and a missing body yields an empty string.
            return response.body?.string().orEmpty()
        }
    }

    private fun toUrl(path: String): String {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path
        }
        val scheme = if (isHttps) "https" else "http"
        val hostAndPort = if (port > 0) "$host:$port" else host
        return "$scheme://$hostAndPort" + if (path.startsWith("/")) path else "/$path"
    }

    companion object {
        private const val TIMEOUT_SECONDS = 30L
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
