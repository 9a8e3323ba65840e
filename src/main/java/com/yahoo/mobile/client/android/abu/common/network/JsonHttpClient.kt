/*
 * Sends JSON and form requests over OkHttp to one base URL, appending each path to it verbatim and
 * adding a fixed User-Agent, an identity Accept-Encoding and a Cookie header built once from the
 * builder's cookie map. The companion's init() must run before any instance is built, since it
 * creates the connection pool that every OkHttpClient here uses. Each instance gets its client
 * lazily on its first request through initHttpClient, which hands non-dev instances one of two
 * clients cached in the companion. The blocking methods either return the Response and let
 * exceptions through, or read the body as text and turn any exception into null (postFile returns
 * 0 instead). The suspend methods parse the awaited result into a JSONObject or wrap it in
 * HttpResponse.
 */
package com.yahoo.mobile.client.android.abu.common.network

import android.net.Uri
import android.text.TextUtils
import com.yahoo.mobile.client.android.abu.common.error.DeveloperError
import com.yahoo.mobile.common.http.NameValuePair
import com.yahoo.mobile.common.http.awaitRawResult
import com.yahoo.mobile.common.http.awaitResult
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import java.net.HttpCookie
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances come only from Builder.build(), which passes the builder whose values are copied into
 * the fields below.
 */
class JsonHttpClient private constructor(builder: Builder) {
  enum class RequestType {
    POST,
    GET,
    DELETE
  }
  
  /**
   * This block comes before the property initializers, so it throws DeveloperError before any
   * field is read or the cookie header is built.
   */
  init {
    if (!isInitialized) {
      throw DeveloperError("JsonHttpClient is not initialized")
    }
  }
  
  private val hostUrl: String = builder.url
  /**
   * With no cookie domain given, the host parsed from hostUrl is used instead; a cookie map with
   * at least one non-null value needs this domain to be non-null, or the !! in MyCookieJar throws.
   */
  private val cookieJar: MyCookieJar = MyCookieJar(builder.cookies, builder.cookieDomain ?: Uri.parse(hostUrl).host)
  private val userAgent: String = builder.userAgent
  private val timeOut: Long = builder.timeout
  private val isDev: Boolean = builder.isDevHost
  private val tag: String? = builder.tag
  private val oathInterceptor: Interceptor? = builder.oathInterCepter
  private val networkInterceptorList: List<Interceptor>? = builder.networkInterceptorList
  
  /**
   * Stays null until the first request calls initHttpClient.
   */
  var client: OkHttpClient? = null
    private set
  
  /**
   * Despite the name this is not an OkHttp cookie jar: it only precomputes one header string at
   * construction, which stays null for a null map and is empty when no entry has a value.
   */
  class MyCookieJar(jar: Map<String, HttpCookie>?, cookieDomain: String?) {
    var cookieString: String? = null
    
    /**
     * Joins name=value pairs with "; ", so cookies a=1 and b=2 give "a=1; b=2"; an empty list
     * gives "".
     */
    private fun cookieHeader(cookies: ArrayList<Cookie>): String {
      val cookieHeader = StringBuilder()
      val count = cookies.size
      for (i in 0 until count) {
        if (i > 0) {
          cookieHeader.append("; ")
        }
        val cookie = cookies[i]
        cookieHeader.append(cookie.name).append('=').append(cookie.value)
      }
      return cookieHeader.toString()
    }
    
    init {
      if (jar != null) {
        val cookies = ArrayList<Cookie>()
        val cookieNames = jar.keys
        for (name in cookieNames) {
          val value = jar[name]?.value
          if (value != null) {
            // Cookie.Builder needs a domain, but only the name and value reach the header; entries
            // whose HttpCookie value is null are skipped.
            cookies.add(Cookie.Builder().name(name).value(value).domain(cookieDomain!!).build())
          }
        }
        
        cookieString = cookieHeader(cookies)
      }
    }
  }
  
  /**
   * @return response content
   */
  fun delete(uri: String): String? {
    return getRawContent(uri, RequestType.DELETE, null)
  }
  
  /**
   * @return Response object
   */
  @Throws(Exception::class)
  fun deleteResponse(path: String): Response {
    return callResponse(path, RequestType.DELETE, null)
  }
  
  /**
   * @return the response parsed as a JSONObject, or null when the response is empty
   */
  fun get(path: String): JSONObject? {
    // Returns null both for an empty body and for a failed request; a non-empty body that is not a
    // JSON object throws JSONException here, which is not caught.
    val content = getRaw(path)
    Log.d(TAG, "get $content")
    return if (!TextUtils.isEmpty(content)) {
      JSONObject(content!!)
    } else {
      null
    }
  }
  
  /**
   * @return raw response content
   */
  fun getRaw(path: String): String? {
    return getRawContent(path, RequestType.GET, null)
  }
  
  /**
   * @return Response object
   */
  @Throws(Exception::class)
  fun getResponse(path: String): Response {
    return callResponse(path, RequestType.GET, null)
  }
  
  /**
   * Runs the call synchronously on the calling thread, so exceptions reach the caller and the
   * caller owns the returned Response and must close it; HTTP error statuses come back as normal
   * responses.
   */
  private fun callResponse(path: String, requestType: RequestType, params: List<NameValuePair>?): Response {
    
    if (client == null) {
      initHttpClient()
    }
    val requestBuilder = asGetRequestBuilder(path, requestType, params)
    return client!!.newCall(requestBuilder.build()).execute()
  }
  
  /**
   * The OkHttp clients are cached in the companion, one with an oath interceptor and one without.
   * Every non-dev instance in the same group reuses whichever client its group built first,
   * including that instance's timeout and interceptors. A dev-host instance gets its own client.
   */
  fun initHttpClient() {
    // Dev hosts get a fresh client every time this runs and it is never cached, so the client with
    // hostname checks turned off is not shared with other instances.
    if (isDev) {
      client = createHttpClient()
      return
    }
    if (oathInterceptor == null) {
      if (nonOathclient == null) {
        nonOathclient = createHttpClient()
      }
      client = nonOathclient
    } else {
      if (oathClient == null) {
        oathClient = createHttpClient()
      }
      client = oathClient
    }
  }
  
  private fun createHttpClient(): OkHttpClient {
    // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
    val builder = OkHttpClient().newBuilder()
    builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS)
    
    // The pool exists because the constructor checks isInitialized, and init() creates the pool
    // before setting that flag.
    builder.connectionPool(connectionPool!!)
    if (isDev) {
      // only used for development hosts: accept any hostname
      builder.hostnameVerifier { _, _ -> true }
    }
    // The oath interceptor is an application interceptor and runs once per call; the network
    // interceptors below run for each network request, redirects included.
    if (oathInterceptor != null) {
      //: add oathInterceptor
      builder.addInterceptor(oathInterceptor)
    }
    if (networkInterceptorList != null && networkInterceptorList.isNotEmpty()) {
      for (interceptor in networkInterceptorList) { // add interceptor
        builder.addNetworkInterceptor(interceptor)
      }
    }
    
    return builder.build()
  }
  
  /**
   * Reading the body as a string consumes and closes it; any exception, including a missing body,
   * is logged and becomes null.
   */
  private fun getRawContent(uri: String, requestType: RequestType, params: List<NameValuePair>?): String? {
    val res: String?
    try {
      res = callResponse(uri, requestType, params).body!!.string()
    } catch (e: Exception) {
      e.printStackTrace()
      Log.e(TAG, "failed from " + client + " message = " + e.message)
      return null
    }
    
    return res
  }
  
  /**
   * A null array sends an empty JSON body; the body text is returned for any status, and null only
   * when an exception is thrown.
   */
  fun postJson(uri: String, jsonArray: JSONArray?): String? {
    val resp: String?
    try {
      resp = postJson(uri, jsonArray?.toString()).body!!.string()
    } catch (e: Exception) {
      e.printStackTrace()
      return null
    }
    return resp
  }
  
  fun postJson(uri: String, jsonObject: JSONObject?): String? {
    val resp: String?
    try {
      resp = postJson(uri, jsonObject?.toString()).body!!.string()
    } catch (e: Exception) {
      e.printStackTrace()
      return null
    }
    return resp
  }
  
  /**
   * Throwing variant that the two overloads above delegate to; the request is built before the
   * client is ensured, and the caller must close the Response.
   */
  @Throws(Exception::class)
  fun postJson(uri: String, jsonString: String?): Response {
    val requestBuilder = asPostRequestBuilder(uri, jsonString)
    
    if (client == null) {
      initHttpClient()
    }
    return client!!.newCall(requestBuilder.build()).execute()
  }
  
  /**
   * Builds the same PUT request as asPutRequestBuilder, but sets Content-Type as a literal header;
   * the body text comes back for any status and null on any exception.
   */
  fun putJson(uri: String, jsonString: String): String? {
    val urlStr = hostUrl + uri
    val utf8Bytes = jsonString.toByteArray(Charset.forName("UTF-8"))
    val requestBuilder = Request.Builder().header("Accept-Encoding", "identity")
        .addHeader("Content-Type", "application/json").url(urlStr).removeHeader("User-Agent")
        .addHeader("User-Agent", userAgent).put(utf8Bytes.toRequestBody(MEDIA_TYPE_JSON))
    injectCookie(requestBuilder)
    var result: String?
    try {
      if (client == null) {
        initHttpClient()
      }
      YCrashManager.leaveBreadcrumb("JsonHttpClient PUT: $urlStr")
      val response = client!!.newCall(requestBuilder.build()).execute()
      result = response.body!!.string()
    } catch (e: Exception) {
      e.printStackTrace()
      result = null
    }
    return result
  }
  
  fun putJson(uri: String, jsonObject: JSONObject): String? {
    val result: String?
    try {
      if (client == null) {
        initHttpClient()
      }
      // The string overload catches its own exceptions, so this try only covers client setup and
      // toString.
      result = this.putJson(uri, jsonObject.toString())
    } catch (e: Exception) {
      e.printStackTrace()
      return null
    }
    return result
  }
  
  /**
   * Despite the name this builds GET, DELETE or POST requests, and it is the only builder that
   * adds Accept-Version and the optional OkHttp tag.
   */
  fun asGetRequestBuilder(path: String, type: RequestType, params: List<NameValuePair>?): Request.Builder {
    val urlStr = hostUrl + path
    val requestBuilder = Request.Builder().header("Accept-Encoding", "identity").url(urlStr).removeHeader(
        "User-Agent").addHeader("User-Agent", userAgent).addHeader("Accept-Version", "2.0")
    
    injectCookie(requestBuilder)
    
    if (tag != null) {
      requestBuilder.tag(tag)
    }
    
    when (type) {
      RequestType.DELETE -> requestBuilder.delete()
      RequestType.GET    -> requestBuilder.get()
      // POST with params sends a form body, e.g. pairs (a,1) and (b,2) give "a=1&b=2"; with null
      // or empty params it posts an empty body with no media type.
      RequestType.POST   -> if (params != null && params.isNotEmpty()) {
        val builder = FormBody.Builder()
        for (pair in params) {
          builder.add(pair.name, pair.value)
        }
        requestBuilder.post(builder.build())
      } else {
        requestBuilder.post(RequestBody.create(null, ""))
      }
    
      else               -> {
        val builder = FormBody.Builder()
        for (pair in params!!) {
          builder.add(pair.name, pair.value)
        }
        requestBuilder.post(builder.build())
      }
    }
    
    // Records the method and the full URL as a crash-report breadcrumb before the request is sent.
    YCrashManager.leaveBreadcrumb("JsonHttpClient $type: $urlStr")
    return requestBuilder
  }

  fun asPostRequestBuilder(uri: String, jsonString: String?): Request.Builder {
    // A null string still sends an empty body typed application/json.
    val body: RequestBody = if (jsonString != null) {
      val utf8Bytes = jsonString.toByteArray(Charset.forName("UTF-8"))
      utf8Bytes.toRequestBody(MEDIA_TYPE_JSON)
    } else {
      "".toRequestBody(MEDIA_TYPE_JSON)
    }
    val urlStr = hostUrl + uri
    val requestBuilder = Request.Builder().removeHeader("User-Agent") // firstly remove it
        .addHeader("User-Agent", userAgent).addHeader("Accept-Encoding", "identity")
        .addHeader("Content-Type", body.contentType().toString()).url(urlStr).post(body)
    injectCookie(requestBuilder)
    
    YCrashManager.leaveBreadcrumb("JsonHttpClient POST: $urlStr")
    return requestBuilder
  }
  
  /**
   * Same as asPostRequestBuilder but with PUT and no null body case.
   */
  fun asPutRequestBuilder(uri: String, jsonString: String): Request.Builder {
    val utf8Bytes = jsonString.toByteArray(Charset.forName("UTF-8"))
    val body = utf8Bytes.toRequestBody(MEDIA_TYPE_JSON)
    val urlStr = hostUrl + uri
    val requestBuilder = Request.Builder().removeHeader("User-Agent") // firstly remove it
        .addHeader("User-Agent", userAgent).addHeader("Accept-Encoding", "identity")
        .addHeader("Content-Type", body.contentType().toString()).url(urlStr).put(body)
    injectCookie(requestBuilder)
    YCrashManager.leaveBreadcrumb("JsonHttpClient PUT: $urlStr")
    return requestBuilder
  }
  
  private fun injectCookie(requestBuilder: Request.Builder) {
    // No Cookie header is sent when the cookie map was null or held no values.
    if (!TextUtils.isEmpty(cookieJar.cookieString)) {
      requestBuilder.addHeader("Cookie", cookieJar.cookieString!!)
    }
  }
  
  /**
   * State shared by every instance in the process: the init flag, the connection pool and the two
   * cached clients.
   */
  companion object {
    private const val TAG = "JsonHttpClient"
    /**
     * Default connect timeout in milliseconds (10 seconds).
     */
    const val CONNECTION_TIMEOUT_MS = 10000
    private var isInitialized = false
    
    /**
     * Safe to call more than once, since later calls return at once; it must run before any
     * Builder.build().
     */
    fun init() {
      if (isInitialized) {
        return
      }
      if (connectionPool == null) {
        connectionPool = ConnectionPool()
      }
      isInitialized = true
    }
    
    val MEDIA_TYPE_JSON = "application/json".toMediaTypeOrNull()
    private var connectionPool: ConnectionPool? = null
    private var nonOathclient: OkHttpClient? = null
    private var oathClient: OkHttpClient? = null
  }
  
  /**
   * The url is joined to each path by plain string concatenation, so slashes must line up, e.g. a
   * url ending in "/api" and a path "/items" give ".../api/items".
   */
  class Builder(val url: String) {
    
    /**
     * Sent as is, even when left empty.
     */
    var userAgent = ""
    
    
    var cookies: Map<String, HttpCookie>? = null
    var cookieDomain: String? = null
    /**
     * Used only as the connect timeout, in milliseconds.
     */
    var timeout = CONNECTION_TIMEOUT_MS.toLong()
    var isDevHost = false
    var oathInterCepter: Interceptor? = null
    var networkInterceptorList: List<Interceptor>? = null
    var tag: String? = null
    fun build(): JsonHttpClient {
      return JsonHttpClient(this)
    }
    
    fun cookieDomain(domain: String?): Builder {
      this.cookieDomain = domain
      return this
    }
    
    fun cookies(cookies: Map<String, HttpCookie>?): Builder {
      this.cookies = cookies
      return this
    }
    
    fun devHost(isDevHost: Boolean): Builder {
      this.isDevHost = isDevHost
      return this
    }
    
    fun networkInterceptorList(interceptorList: List<Interceptor>?): Builder {
      this.networkInterceptorList = interceptorList
      return this
    }
    
    fun oathInterceptor(interceptor: Interceptor?): Builder {
      this.oathInterCepter = interceptor
      return this
    }
    
    fun tag(tag: String?): Builder {
      this.tag = tag
      return this
    }
    
    fun timeout(timeout: Long): Builder {
      this.timeout = timeout
      return this
    }
    
    fun userAgent(userAgent: String): Builder {
      this.userAgent = userAgent
      return this
    }
    
  }

  // ---------------------------------------------------- suspend functions ----------------------------------------------------
  suspend fun suspendDelete(path: String): JSONObject {
    // The awaited result is parsed into a JSONObject, so a body that is not a JSON object throws
    // JSONException to the caller.
    val requestBuilder = asGetRequestBuilder(path, RequestType.DELETE, null)
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    return JSONObject(call.awaitResult())
  }

  suspend fun suspendGet(path: String): JSONObject {
    val requestBuilder = asGetRequestBuilder(path, RequestType.GET, null)
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    return JSONObject(call.awaitResult())
  }

  suspend fun suspendPost(path: String, jsonObject: JSONObject?): JSONObject {
    val requestBuilder = asPostRequestBuilder(path, jsonObject?.toString())
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    return JSONObject(call.awaitResult())
  }

  /**
   * Posts the array as the body but still expects a JSON object in the reply.
   */
  suspend fun suspendPostArray(path: String, jsonArray: JSONArray): JSONObject {
    val requestBuilder = asPostRequestBuilder(path, jsonArray.toString())
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    return JSONObject(call.awaitResult())
  }

  suspend fun suspendPut(path: String, jsonObject: JSONObject): JSONObject {
    val requestBuilder = asPutRequestBuilder(path, jsonObject.toString())
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    return JSONObject(call.awaitResult())
  }

  /**
   * Returns the raw result wrapped in HttpResponse without parsing, so callers can inspect it
   * themselves.
   */
  suspend fun suspendRawGet(path: String): HttpResponse {
    val requestBuilder = asGetRequestBuilder(path, RequestType.GET, null)
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    val response = call.awaitRawResult()
    return HttpResponse(response)
  }

  suspend fun suspendRawPost(path: String, jsonObject: JSONObject?): HttpResponse {
    val requestBuilder = asPostRequestBuilder(path, jsonObject?.toString())
    if (client == null) {
      initHttpClient()
    }
    val call = client!!.newCall(requestBuilder.build())
    val response = call.awaitRawResult()
    return HttpResponse(response)
  }
  
  /**
   * Form POST through asGetRequestBuilder; failures return null.
   */
  fun post(uri:String, params: List<NameValuePair>?) : String? {
    return getRawContent(uri, RequestType.POST, params)
  }
  
  /**
   * The url is used as given, not appended to hostUrl; requestBody must be non-null, since the !!
   * runs outside the try and would throw to the caller.
   */
  fun postFile(url:String, requestBody: RequestBody?) :Int {
    var statusCode = 0
    val requestBuilder = Request.Builder().removeHeader("User-Agent") // firstly remove it
        .addHeader("User-Agent", userAgent).header("Accept-Encoding", "identity").url(url).post(requestBody!!)
    injectCookie(requestBuilder)
  
    try {
      var response: Response?
      if (client == null) {
        initHttpClient()
      }
      YCrashManager.leaveBreadcrumb("JsonHttpClient POST: $url")
      response = client!!.newCall(requestBuilder.build()).execute()
      // Any 2xx collapses to 200 and any other status to 0, e.g. 201 gives 200 and 404 gives 0; 0
      // is also returned on an exception.
      statusCode = if (response.isSuccessful) 200 else 0
      Log.d(TAG, "postFile response:$response")
      // The body is never read, so the response is closed here to release its connection.
      response.close()
    } catch(e:Exception) {
      e.printStackTrace()
    }
  
    return statusCode
  }
}
