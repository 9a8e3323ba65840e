/*
 * Sends a JSON recommendation request to the Taboola API on each sync call and reports the outcome
 * to a listener. sync launches a coroutine on Dispatchers.IO that times fetchTaboolaApi and passes
 * the Retrofit response to handleTaboolaApiServiceResponse. That method sorts the response into a
 * success or one of several error types. Failures escaping the coroutine go to
 * handleTaboolaApiServiceError through the exception handler. Listener callbacks therefore run off
 * the main thread.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.client

import android.util.Log
import com.google.gson.Gson
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.api.TaboolaApiService
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiRequestBody
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiResponseBody
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiResult
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.status.TaboolaAdsServiceError.TaboolaErrorType
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor arguments are fixed, so repeated sync calls resend the same requestBody to the
 * same networkPath, each under a new request id.
 */
open class TaboolaApiClient(
  val networkPath: String,
  val requestBody: TaboolaApiRequestBody,
  val taboolaApiServiceResponseListener: TaboolaApiServiceResponseListener
) {
  fun sync() {
    // The id is created before launch so that the exception handler and the response path tag
    // their results with the same value.
    val requestId = UUID.randomUUID()
    // An exception escaping the launched block, such as a network IOException from
    // fetchTaboolaApi, ends up here. It is reported as TABOOLA_API_UNKNOWN_ERROR with code and
    // latency 0, because no HTTP response exists.
    CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, coroutineException: Throwable ->
      handleTaboolaApiServiceError(TaboolaApiResult(
        requestId = requestId,
        responseCode = 0,
        responseLatencyMs = 0,
        error = TaboolaAdsServiceError(
          TaboolaErrorType.TABOOLA_API_UNKNOWN_ERROR,
          coroutineException.message?: "Error from Taboola ApiClient sync coroutineException"
        ),
        responseBody = null
      ),
        coroutineException as Exception?
      )
    }).launch {
      // The measured latency includes building the client as well as the network round trip,
      // because fetchTaboolaApi constructs Retrofit inside the timed span.
      val responseStartTime = System.currentTimeMillis()
      val response = fetchTaboolaApi(requestBody)
      handleTaboolaApiServiceResponse(requestId,
        System.currentTimeMillis() - responseStartTime,
        response
      )
    }
  }

  /**
   * Only the error and the exception message reach the listener; requestId, responseCode and
   * latency are dropped. Exceptions thrown by onError are logged, not rethrown, so they cannot
   * loop back into this method.
   */
  fun handleTaboolaApiServiceError(taboolaApiResult: TaboolaApiResult, exception: Exception? = null) {
    try {
      val taboolaAdsServiceError = taboolaApiResult.error ?: TaboolaAdsServiceError(
        TaboolaErrorType.TABOOLA_API_UNKNOWN_ERROR, "Taboola API Unknown Error"
      )
      taboolaApiServiceResponseListener.onError(
        taboolaAdsServiceError,
        exception?.message
      )
    } catch (e: Exception) {
      Log.e(
        TAG, "Taboola Api client error on handleTaboolaApiServiceError: ${e.message}"
      )
    }
  }

  fun handleTaboolaApiServiceResponse(
    requestId: UUID,
    latency: Long,
    taboolaApiResponse: Response<TaboolaApiResponseBody?>,
  ) {
    try {
      // There are three outcomes. A non-2xx code such as 500 is a connection error. A 2xx response
      // with a null body or null or empty placements, such as a 204, is an empty response error.
      // Anything else goes to onResponse with error null.
      if (taboolaApiResponse.isSuccessful) {
        val response = taboolaApiResponse.body()
        if (response == null || response.placements.isNullOrEmpty()) {
          handleTaboolaApiServiceError(TaboolaApiResult(
            requestId = requestId,
            responseCode = taboolaApiResponse.code(),
            responseLatencyMs = latency,
            error = TaboolaAdsServiceError(
              TaboolaErrorType.TABOOLA_API_EMPTY_RESPONSE_ERROR, "Taboola API Empty Response"
            ),
            responseBody = null
          ))
        } else {
          // If onResponse throws, the catch below reports a parsing error with the body attached,
          // so the listener may get onError after onResponse.
          taboolaApiServiceResponseListener.onResponse(
            TaboolaApiResult(
              requestId,
              taboolaApiResponse.code(),
              latency,
              null,
              response
            )
          )
        }
      } else {
        handleTaboolaApiServiceError(TaboolaApiResult(
          requestId = requestId,
          responseCode = taboolaApiResponse.code(),
          responseLatencyMs = latency,
          error = TaboolaAdsServiceError(
            TaboolaErrorType.TABOOLA_API_CONNECTION_ERROR, "Taboola API Connection Error"
          ),
          responseBody = null
        ))
      }
    } catch (e: Exception) {
      handleTaboolaApiServiceError(TaboolaApiResult(
        requestId = requestId,
        responseCode = taboolaApiResponse.code(),
        responseLatencyMs = latency,
        error = TaboolaAdsServiceError(
          TaboolaErrorType.TABOOLA_API_RESPONSE_PARSING_ERROR, "Failed to handle Taboola API response"
        ),
        responseBody = taboolaApiResponse.body()
      ))
    }
  }

  /**
   * A new OkHttp client and Retrofit instance are built on every call. The base URL is the
   * property value followed by networkPath and a trailing slash.
   */
  suspend fun fetchTaboolaApi(requestBody: TaboolaApiRequestBody): Response<TaboolaApiResponseBody?> {
    val logging = HttpLoggingInterceptor()
    // BODY level logs the headers and full bodies of every request and response.
    logging.level = HttpLoggingInterceptor.Level.BODY
    val client = OkHttpClient.Builder()
    client.addInterceptor(logging)
    return Retrofit.Builder()
      .baseUrl("$BASE_API_URL$networkPath/")
      .addConverterFactory(GsonConverterFactory.create())
      .client(client.build())
      .build()
      .create(TaboolaApiService::class.java)
      .getRecommendations(
        Gson().toJson(requestBody).toRequestBody("application/json".toMediaTypeOrNull())
      )
  }

  /**
   * onError's message defaults to "", but handleTaboolaApiServiceError always passes
   * exception?.message explicitly, so implementations may receive null.
   */
  interface TaboolaApiServiceResponseListener {
    fun onResponse(response: TaboolaApiResult)
    fun onError(error: TaboolaAdsServiceError, message: String? = "")
  }

  /**
   * BASE_API_URL is a getter, so the system property is reread on every fetch and a later change
   * applies to the next sync.
   */
  companion object {
    /**
     * Retrofit requires the base URL to end in "/". networkPath "abc" gives ".../json/abc/".
     * The setting taboola.api.url names the base (e.g. http://localhost:PORT/2.0/json/); unset, no
     * request is sent and the listener gets an error.
     */
    val BASE_API_URL: String get() = System.getProperty(BASE_API_URL_PROPERTY).orEmpty()
    const val BASE_API_URL_PROPERTY = "taboola.api.url"
    val TAG: String = TaboolaApiClient::class.java.simpleName
  }
}
