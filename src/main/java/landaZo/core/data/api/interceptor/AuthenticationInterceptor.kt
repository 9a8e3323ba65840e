package landaZo.core.data.api.interceptor

import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import landaZo.core.utils.AuthenticationRenewer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * On a 403 (the session's token no longer accepted) renews the session through the renewer and
 * sends the call once more; every other answer passes through unchanged.
 */
class AuthenticationInterceptor @Inject internal constructor(
    private val authenticationRenewer: Lazy<AuthenticationRenewer>
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != HTTP_FORBIDDEN || request.header(RETRIED_HEADER) != null) return response
        // Calls made by the renewal itself are answered as they are, so the renewal never waits on
        // its own lock.
        val renewer = authenticationRenewer.get()
        if (renewer.isRenewing) return response
        response.close()
        runBlocking { renewer.recoverFromAuthenticationError() }
        return chain.proceed(request.newBuilder().header(RETRIED_HEADER, "1").build())
    }

    private companion object {
        const val HTTP_FORBIDDEN = 403
        const val RETRIED_HEADER = "x-landazo-auth-retry"
    }
}
