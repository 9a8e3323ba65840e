/*
 * Fetches a module ranking from a remote service chosen by the request config and records each
 * returned module's slot in ModuleRankingCache. getModuleRanking builds query parameters from the
 * config and passes them to getModuleRankingResponse. That method maps the configured endpoint
 * name to a base URL, builds an ApiFactory for it and runs the request on the injected dispatcher.
 * apiCall wraps the request so that failures, including thrown exceptions, come back as an Error
 * value.
 */
package com.valsatec.article.core.datasource.remote.module

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.valsatec.article.core.datamodel.ModuleRankingResponse
import com.valsatec.article.core.utils.UserAgentUtils
import com.valsatec.article.ui.config.ModuleRankingRequestConfig
import com.valsatec.article.ui.enums.ModuleRankingEndPointType
import com.valsatec.article.ui.viewmodel.ModuleRankingCache

import java.util.HashMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.Response

class ModuleRankingRemote(
    context: Context,
    private val okHttpClient: OkHttpClient?,
    private val requestConfig: ModuleRankingRequestConfig,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Reassigned on each getModuleRankingResponse call that resolves an endpoint; reading it
     * before the first such call throws UninitializedPropertyAccessException.
     */
    lateinit var apiFactory: ApiFactory
    // Get the user agent
    private val userAgent = UserAgentUtils.createUserAgentString(context)
    private val gson = Gson()

    /**
     * A successful HTTP status yields Success with the body and headers. Otherwise the error body
     * is parsed as T with Gson, and a parse failure leaves it null. Any throwable from the call
     * becomes Error with code 600, so callers never see an exception from here.
     */
    private suspend fun <T : Any> apiCall(call: suspend () -> Response<T>, fromJson: Class<T>):
            ModuleRankingApiResponse<T> {
        return try {
            val response = call.invoke()
            if (response.isSuccessful) {
                ModuleRankingApiResponse.Success(response.body()!!, response.headers())
            } else {
                val errorResponse: T? = try {
                    gson.fromJson(response.errorBody()?.charStream(), fromJson)
                } catch (ex: Exception) {
                    null
                }
                ModuleRankingApiResponse.Error(
                    errorResponse,
                    response.code(),
                    response.message()
                )
            }
        } catch (ex: Throwable) {
            val logTag = "ModuleRankingRemote"
            val errorMsg = "apiCall exception"
            Log.e(logTag, "$errorMsg${ex.message}")
            // 600 lies outside the standard HTTP status range, so it marks a failure with no
            // server response behind it.
            ModuleRankingApiResponse.Error(null,600,"Network Connection Error")
        }
    }

    private suspend fun getModuleRankingResponse(requestQueryMap: HashMap<String, String>) {
        val timeStarted = System.currentTimeMillis()

        val headers = hashMapOf(HEADER_NAME_USER_AGENT to userAgent)

        var endPointUrl = ""

        // Matches the config string against the enum constant names, so it must equal one exactly,
        // e.g. "STAGING"; any other value leaves endPointUrl empty.
        when (requestConfig.moduleRankingEndPoint) {
            ModuleRankingEndPointType.PROD.name -> {
                endPointUrl = "https://prod-api.example/"
            }

            ModuleRankingEndPointType.STAGING.name -> {
                endPointUrl = "https://staging-api.example/"
            }

            ModuleRankingEndPointType.DOGFOOD.name -> {
                endPointUrl = "https://dogfood-api.example/"
            }

            ModuleRankingEndPointType.PREVIEW.name -> {
                endPointUrl = "https://preview-api.example:4443/"
            }
        }

        // An unknown endpoint stops here with only a debug log, so no request is sent and the
        // cache stays as it was.
        if (endPointUrl.isEmpty()) {
            Log.d("ModuleRankingRemote", "Error: unknown endpoint ${requestConfig.moduleRankingEndPoint}")
            return
        }

        apiFactory = ApiFactory(endPointUrl, okHttpClient)

        // The request, the logging and the cache writes below all run on the injected dispatcher.
        withContext(dispatcher) {
            val responseData: ModuleRankingApiResponse<ModuleRankingResponse> =
                apiCall({ apiFactory.moduleRankingApi.getModuleRankingAsync(requestQueryMap, headers).await() }, ModuleRankingResponse::class.java)

            when (responseData) {
                is ModuleRankingApiResponse.Success -> {
                    Log.d("ModuleRankingRemote","Module Ranking Response:")
                    // These logs read the first module of the first package, or null when there
                    // is none.
                    Log.d("ModuleRankingRemote","Response Module Size: ${responseData.output.container.regions.main.packages.firstOrNull()?.modules?.firstOrNull()?.name}")
                    Log.d("ModuleRankingRemote","Response Module slot number: ${responseData.output.container.regions.main.packages.firstOrNull()?.modules?.firstOrNull()?.atts?.slot}")
                    // Timed from the start of getModuleRankingResponse, so it also covers URL
                    // selection and ApiFactory construction.
                    Log.d("ModuleRankingRemote","Experience Request fetch duration: ${System.currentTimeMillis() - timeStarted}")

                    // Only the first package's modules are cached. For packages [A{m1 slot 2, m2
                    // slot 5}, B{...}], the loop adds (m1, 2) and (m2, 5) and ignores B. With no
                    // packages, or null modules, it runs zero times.
                    for (module in responseData.output.container.regions.main.packages.firstOrNull()?.modules.orEmpty()) {
                        ModuleRankingCache.addSlot(module.name, module.atts.slot)
                    }
                }

                is ModuleRankingApiResponse.Error -> {
                    // Errors are only logged, and the cache keeps whatever it held before.
                    Log.d(
                        "ModuleRankingRemote",
                        "Error: ModuleRankingResponse ${responseData.errorCode} ${responseData.errorMessage}"
                    )
                }
            }
        }
    }

    /**
     * Returns nothing; results reach callers only through ModuleRankingCache. product is fixed,
     * while featureFlags and site come from the config.
     */
    suspend fun getModuleRanking() {
        val queryMap = HashMap<String, String>()
        queryMap["product"] = "articleKit"
        queryMap["featureFlags"] = requestConfig.featureFlag
        queryMap["site"] = requestConfig.moduleRankingSite
        getModuleRankingResponse(queryMap)
    }

    companion object {
        const val HEADER_NAME_USER_AGENT = "User-Agent"
    }
}
