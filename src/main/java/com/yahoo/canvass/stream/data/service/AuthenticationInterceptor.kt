package com.yahoo.canvass.stream.data.service

import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.AuthenticationProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * For apps that sign their users in with tokens instead of cookies: adds the provider's
 * authentication headers and the device's A1 cookie to every comments call.
 */
class AuthenticationInterceptor(
    private val authenticationProvider: AuthenticationProvider,
    private val aCookieProvider: ACookieProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            authenticationProvider.getAuthenticationHeaders().forEach { (name, value) -> header(name, value) }
            aCookieProvider.getACookie()?.a1CookieHttpCookie?.let { header("Cookie", "${it.name}=${it.value}") }
        }.build()
        return chain.proceed(request)
    }
}
