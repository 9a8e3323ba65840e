/*
 * Fetches related-story recirculation content for one article over HTTP and turns it into a
 * RecirculationContentResponse. getRecirculationContent picks a request config, builds query
 * parameters and headers from it, runs the Retrofit call on the IO dispatcher through apiCall,
 * then parses a successful body with processResponse or wraps the error. The stored config is set
 * at construction or by updateNCPRequestConfig and is used only when a call passes none. Every
 * completed call is reported to tracking with a request id taken from the response's y-rid header,
 * or else the id that was sent.
 */
package com.valsatec.android.module.relatedstories.core.datasource.remote

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.valsatec.android.module.relatedstories.RelatedStoriesModuleController
import com.valsatec.android.module.relatedstories.core.NETWORK_CONNECTION_ERROR_CODE
import com.valsatec.android.module.relatedstories.core.NETWORK_CONNECTION_ERROR_MESSAGE
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNCPRequestConfig
import com.valsatec.android.module.relatedstories.core.datamodel.NCPItem
import com.valsatec.android.module.relatedstories.core.datamodel.RecirculationContentResponse
import com.valsatec.android.module.relatedstories.core.tracking.RelatedStoriesNWTrackingUtils
import com.valsatec.android.module.relatedstories.core.utils.CustomParser
import com.valsatec.android.module.relatedstories.core.utils.LocaleManager
import com.valsatec.android.module.relatedstories.core.utils.RequestIdGenerator
import com.valsatec.android.module.relatedstories.ui.utils.UserAgentProvider
import com.yahoo.android.yconfig.internal.utils.DeviceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.IOException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class RelatedStoriesRemote(appContext: Context,
                                  recirculationRequestConfig: RelatedStoriesNCPRequestConfig? = null,
                                  okHttpClient: OkHttpClient? = null,
                                  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
                                  private val localeManager: LocaleManager
                                    ) {
  private val apiFactory = ApiFactory(okHttpClient)
  private var requestConfig = recirculationRequestConfig
  private val gson = Gson()
  /**
   * Computed once at construction as width x height, e.g. a resolution pair of (300, 200) becomes
   * "300x200".
   */
  private val imageSize: String = RelatedStoriesModuleController.getStoryImageResolution(appContext)
      .let { String.format("%sx%s", it.first, it.second) }
  private val userAgent: String = UserAgentProvider(appContext).userAgent
  /**
   * Decided once at construction, so later changes to the device form factor are not reflected.
   */
  private val deviceType: String = if (DeviceUtils.isPhone(appContext)) "smartphone" else "tablet"

  /**
   * Replaces the fallback config used by later calls to getRecirculationContent that pass no
   * config of their own.
   */
  fun updateNCPRequestConfig(recirculationRequestConfig: RelatedStoriesNCPRequestConfig) {
    this.requestConfig = recirculationRequestConfig
  }

  /**
   * Get recirculation content
   * @param uuid article's uuid
   * @param requestConfig NCP request config
   * @param cookieHeader cookie header (if any)
   * @return raw [RecirculationContentResponse]
   */
  suspend fun getRecirculationContent(uuid: String,
                                      requestConfig: RelatedStoriesNCPRequestConfig? = null,
                                      cookieHeader: String? = null): RecirculationContentResponse {
    // A config passed to the call wins over the stored one; if both are null, an error response
    // with code 500 is returned and no request is made.
    val ncpRequestConfig = requestConfig ?: this.requestConfig
    ?: return RecirculationContentResponse(errorCode = ERROR_TIMEOUT, message = "Invalid arguments: NCPRequestConfig should be set")

    var response: ApiResponse<out ResponseBody>? = null

    val params = HashMap<String, String>()
    params["uuid"] = uuid
    // The same uuid is sent under both the uuid and uuids keys.
    params["uuids"] = uuid

    // Taken before the parameters are built, so the logged duration covers parameter building, the
    // network call and body parsing.
    val loadStartType = System.currentTimeMillis()

    val contentId = if (uuid.isEmpty()) params["uuids"]!! else uuid

    // region and language fall back to the locale manager when the config leaves them empty
    with(ncpRequestConfig) {
      with(localeManager) {
        val locale: String = localeForApi
        params["region"] = region.ifEmpty { getRegion(locale) }
        params["lang"] = lang.ifEmpty { locale }
        params["namespace"] = nameSpace
        params["id"] = queryId
        params["version"] = queryVersion
        params["device"] = deviceType
        params["site"] = site
        // Sent only when non-null, under a parameter name chosen by the config.
        caasAppId?.let {
          params[caasAppIdParamName] = it
        }
      }
    }

    params[THUMBNAIL_SIZE] = imageSize
    // count and snippetCount both carry storiesCount.
    params[COUNT] = ncpRequestConfig.storiesCount.toString()
    params[SNIPPET_COUNT] = ncpRequestConfig.storiesCount.toString()
    ncpRequestConfig.configId?.let {
      params["configId"] = it
    }

    // Applied after all other parameters, so an entry here replaces a key set above, e.g. an extra
    // "count" overrides storiesCount.
    params.putAll(ncpRequestConfig.additionalRequestParams)
    val headers: HashMap<String, String> = hashMapOf("y-rid" to RequestIdGenerator.makeRequestId())
    // Custom headers are added after the generated y-rid, so a custom y-rid replaces it.
    headers.putAll(ncpRequestConfig.customHeaders)

    // The default user agent is added only if the custom headers lack this exact key.
    if (!headers.containsKey(HEADER_NAME_AGENT)) {
      headers[HEADER_NAME_AGENT] = userAgent
    }
    // A passed cookie replaces any Cookie entry from the custom headers.
    cookieHeader?.let {
      headers[HEADER_NAME_COOKIE] = it
    }

    // The id actually sent, used later as the request id when the response carries no y-rid.
    val initialStreamRequestId = headers["y-rid"] ?: RequestIdGenerator.makeRequestId()

    var recirculationContentResponse: RecirculationContentResponse? = null

    // Both the network call and the body parsing in processResponse run on ioDispatcher.
    withContext(ioDispatcher) {
      response = apiCall({
        apiFactory.getRecirculationArticlesApi(ncpRequestConfig.baseUrl)
            .getRecirculationArticlesAsync(params, headers)
            .await()
      }, null)

      response?.let {
        when (it) {
          is ApiResponse.Success -> {
            // Prefers the server's y-rid so tracking and each item carry the id the server
            // reports.
            val requestId: String = getRequestIdFromResponse(it.headers, initialStreamRequestId)
            recirculationContentResponse = processResponse(it.output, ncpRequestConfig.streamName, requestId)
            val requestEndTime = System.currentTimeMillis()

            val mediaCdn = "stream"

            RelatedStoriesNWTrackingUtils.logRequestTime(
                action = "load_initial",
                reqId = requestId,
                contentId = contentId,
                count = recirculationContentResponse?.stream?.size ?: 0,
                retryCount = 0,
                assetType = mediaCdn,
                duration = requestEndTime - loadStartType
            )
          }

          is ApiResponse.Error -> {
            // The HTTP status or the connection error code is copied into the result; isTimeout
            // below is true only for the code apiCall uses for an IOException.
            recirculationContentResponse = RecirculationContentResponse(errorCode = it.errorCode, message = it.errorMessage)

            RelatedStoriesNWTrackingUtils.logContentFailure(
              contentId = contentId,
              errorAction = "load_initial",
              errorCode = it.errorCode,
              errorDesc = it.errorMessage,
              errorAssetType = "stream",
              isTimeout = it.errorCode == NETWORK_CONNECTION_ERROR_CODE,
              errorType = null,
              userParams = mapOf("name" to "related_stories")
            )
          }
        }
      }
    }

    return recirculationContentResponse!!
  }

  /**
   * Turns a Retrofit response into Success with the body and headers for a successful status, or
   * into Error with the status code, message and an error body parsed by gson (null if parsing
   * fails). An IOException is logged and becomes the network connection error; other exceptions
   * are not caught here.
   */
  internal suspend fun <T : Any> apiCall(call: suspend () -> Response<T>, clazz: Class<T>?): ApiResponse<out T> {
    return try {
      val response: Response<T> = call.invoke()
      if (response.isSuccessful) {
        ApiResponse.Success(output = response.body()!!, headers = response.headers())
      } else {
        val errorOutput: T? = try {
          gson.fromJson(response.errorBody()?.charStream(), clazz)
        } catch (e: Exception) {
          null
        }
        ApiResponse.Error(errorOutput, response.code(), response.message())
      }
    } catch (error: IOException) {
      Log.e("RelatedStoriesRemote", "apiCall exception" + error.message)
      YCrashManager.logHandledException(error)
      ApiResponse.Error(null, NETWORK_CONNECTION_ERROR_CODE, NETWORK_CONNECTION_ERROR_MESSAGE)
    }
  }

  /**
   * Uses the first y-rid value and the first comma-separated part of it, e.g. "abc,def" gives
   * "abc"; with no headers or no y-rid it returns defaultId.
   */
  private fun getRequestIdFromResponse(metaHeaders: Headers?, defaultId: String): String {
    var ryid = defaultId
    val headers = metaHeaders?.toMultimap()
    headers?.get("y-rid")?.let {
      if (it.isNotEmpty()) {
        val ids = it[0].split(",")
        if (ids.isNotEmpty()) {
          ryid = ids[0]
        }
      }
    }
    return ryid
  }

  /**
   * Reads the body once with string(), parses it as JSON and decodes the object's data block entry
   * named by streamName into a Stream model. A blank or non-JSON body, a missing entry or an empty
   * item list all end in the same 500 "Internal Server Error" response.
   */
  private fun processResponse(response: ResponseBody, streamName: String, requestId: String): RecirculationContentResponse? {
    var jsonObject: JSONObject? = null
    val rawResponseString: String? = response.string()
    if (rawResponseString != null) {
      try {
        jsonObject = if (rawResponseString.isNotBlank()) {
          JSONObject(rawResponseString)
        } else {
          null
        }
      } catch (e: Exception) {
        // The body is already consumed, so the raw text captured above goes into the diagnostic
        // message.
        val contentType: MediaType? = response.contentType()
        val errorMessage = StringBuilder()
        errorMessage.append("response?.body()?.contentType: $contentType")
        errorMessage.append(", type: ${contentType?.type}")
        errorMessage.append(", subType: ${contentType?.subtype}")
        errorMessage.append(", response?.body()?.string(): $rawResponseString")

        val error = Exception("Got ncp data which is not json string: $errorMessage")
        YCrashManager.logHandledException(Exception(error))
        error.printStackTrace()
      }
    }

    jsonObject?.let { response ->
      val dataJsonObj: JSONObject? = response.optJSONObject(NCP_DATA_BLOCK)
      // optString gives an empty string when the key is missing, which is then passed to
      // CustomParser.
      val streamJson = dataJsonObj?.optString(streamName)
      val parsed: com.valsatec.android.module.relatedstories.core.datamodel.NCPRecirculationContentResponse.Stream? = CustomParser.parse(streamJson,
                                                                                                                                             com.valsatec.android.module.relatedstories.core.datamodel.NCPRecirculationContentResponse.Stream::class.java,
                                                                                                                                             gson)

      parsed?.let { model ->
        val items: List<NCPItem> = model.stream.filter { it.content != null }
        items.forEach { item ->
          item.validateData()
          item.requestId = requestId
          item.content!!.body.markup = ""
        }

        // An empty item list is not returned as success and falls through to the error response.
        if (items.isNotEmpty()) {
          return RecirculationContentResponse(items)
        }
      }
    }

    return RecirculationContentResponse(errorCode = 500, message = "Internal Server Error")
  }

  companion object {
    const val HEADER_NAME_AGENT: String = "User-Agent"
    const val HEADER_NAME_COOKIE: String = "Cookie"
    const val THUMBNAIL_SIZE: String = "thumbnailSizes"
    const val COUNT = "count"
    const val SNIPPET_COUNT = "snippetCount"
    const val NCP_DATA_BLOCK = "data"
    /**
     * Used as the error code when no request config is available.
     */
    const val ERROR_TIMEOUT = 500
  }
}
