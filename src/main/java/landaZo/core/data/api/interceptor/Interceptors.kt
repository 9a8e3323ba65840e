/*
 * Three OkHttp interceptors for the SDK's API client. HeaderInterceptor stamps each request with
 * spot, platform, app and stored session headers, and saves the session tokens that responses
 * carry. LimitInterceptor refuses calls while the SDK is disabled. ErrorHandlingInterceptor
 * reports transport failures, successes and server errors to NetworkErrorHandler and passes
 * responses on unchanged.
 */
package landaZo.core.data.api.interceptor

import android.os.Build
import java.io.IOException
import javax.inject.Inject
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.usecase.SdkAvailabilityUseCase
import landaZo.core.utils.ResourceProvider
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.HttpException

/**
 * Sends the spot, session and app headers with every call, and keeps the session tokens the
 * server hands back.
 */
class HeaderInterceptor @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resourceProvider: ResourceProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value of the same name already on the request instead of adding a
        // second one. If reading the publisher version throws, an empty string is sent.
        val builder = chain.request().newBuilder()
            .header("x-spot-id", LocalPreferences.getSpotId())
            .header("x-platform", "android")
            .header("x-platform-version", Build.VERSION.RELEASE ?: "")
            .header("x-app-version", runCatching { resourceProvider.getPublisherVersion() }.getOrDefault(""))
            .header("x-app-scheme", resourceProvider.getAppScheme())
        // Each session header is added only when its stored value is non-empty, so a fresh install
        // sends none of them. The openweb token may also be null.
        sharedPreferencesProvider.getAuthToken().takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", it) }
        sharedPreferencesProvider.getOpenwebToken()?.takeIf { it.isNotEmpty() }?.let { builder.header("x-openweb-token", it) }
        sharedPreferencesProvider.getGuid().takeIf { it.isNotEmpty() }?.let { builder.header("x-guid", it) }
        sharedPreferencesProvider.getPageViewId().takeIf { it.isNotEmpty() }?.let { builder.header("x-page-view-id", it) }
        val response = chain.proceed(builder.build())
        // Tokens found on the response overwrite the stored ones, so the next request carries
        // them. Empty or absent headers leave the stored values unchanged.
        response.header("Authorization")?.takeIf { it.isNotEmpty() }?.let { sharedPreferencesProvider.saveAuthToken(it) }
        response.header("x-openweb-token")?.takeIf { it.isNotEmpty() }?.let { sharedPreferencesProvider.saveOpenwebToken(it) }
        response.header("x-guid")?.takeIf { it.isNotEmpty() }?.let { sharedPreferencesProvider.saveGuid(it) }
        return response
    }
}

/** Stops every call while the spot's config disables the SDK. */
class LimitInterceptor @Inject constructor(
    private val sdkAvailabilityUseCase: SdkAvailabilityUseCase
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Wrapping the exception in an IOException lets the refusal travel through OkHttp as an
        // ordinary transport failure, with SPSdkDisabledException as its cause.
        if (!sdkAvailabilityUseCase.isSdkEnabled()) throw IOException(SPSdkDisabledException())
        return chain.proceed(chain.request())
    }
}

/** Reports each call's outcome to the network error handler; the call's own result is unchanged. */
class ErrorHandlingInterceptor(private val errorHandler: NetworkErrorHandler) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            // The failure is reported and then rethrown, so the caller still sees it.
            errorHandler.onNetworkRequestFailed(e)
            throw e
        }
        if (response.isSuccessful) {
            errorHandler.onNetworkRequestSuccess()
        } else if (response.code >= 500) {
            // peekBody copies the body without consuming it, so the caller can still read the
            // response returned below.
            errorHandler.onHttpErrorReceived(HttpException(retrofit2.Response.error<Any>(response.peekBody(Long.MAX_VALUE), response)))
        }
        return response
    }
}
