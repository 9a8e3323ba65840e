package com.yahoo.mobile.client.android.abu.common.network

import android.app.Application
import java.net.HttpCookie
import okhttp3.Interceptor

/**
 * Builds [JsonHttpClient]s that share the app's user agent, cookies and network interceptors.
 */
object JsonHttpClientFactory {
    private var userAgent: String = ""
    private var cookiesProvider: () -> Map<String, HttpCookie>? = { null }
    private var networkInterceptors: List<Interceptor>? = null

    fun init(
        application: Application,
        userAgent: String,
        cookiesProvider: () -> Map<String, HttpCookie>?,
        networkInterceptors: List<Interceptor>?,
    ) {
        this.userAgent = userAgent
        this.cookiesProvider = cookiesProvider
        this.networkInterceptors = networkInterceptors
    }

    /**
     * [host] is used as "https://host" (or "http://host"), or as is when it carries its scheme, unless a
     * full [baseUrl] is given.
     * Follow traffic is tagged "follow". Cookies are read at each call, so a client carries the
     * cookies of its creation time.
     */
    fun createClient(
        host: String = "",
        isHttps: Boolean = true,
        followTraffic: Boolean = false,
        useDataOnlyInSuccessBody: Boolean = false,
        withCookies: Boolean = true,
        baseUrl: String = if ("://" in host) host else (if (isHttps) "https://" else "http://") + host,
    ): JsonHttpClient = JsonHttpClient.Builder(baseUrl)
        .userAgent(userAgent)
        .cookies(if (withCookies) cookiesProvider() else null)
        .networkInterceptorList(networkInterceptors)
        .tag(if (followTraffic) "follow" else null)
        .build()
}
