package com.yahoo.canvass.stream.data.service

import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.CookieProvider
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's cookies (its sign-in cookies from the CookieProvider) and the device's A1/A3
 * cookies with every comments call, and names the A-cookie form in the ac-version header.
 */
class CookieInterceptor @Inject constructor(
    private val cookieProvider: CookieProvider?,
    private val aCookieProvider: ACookieProvider,
    private val acVersion: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cookies = mutableListOf<String>()
        cookieProvider?.getYTCookies()?.takeIf { it.isNotBlank() }?.let { cookies.add(it) }
        val aCookie = aCookieProvider.getACookie()
        if (cookies.none { it.contains("A1=") }) {
            aCookie?.a1CookieHttpCookie?.let { cookies.add("${it.name}=${it.value}") }
            aCookie?.a3CookieHttpCookie?.let { cookies.add("${it.name}=${it.value}") }
        }
        val request = chain.request().newBuilder().apply {
            if (cookies.isNotEmpty()) header("Cookie", cookies.joinToString("; "))
            header(AC_VERSION_HEADER, acVersion)
        }.build()
        return chain.proceed(request)
    }

    private companion object {
        const val AC_VERSION_HEADER = "ac-version"
    }
}
