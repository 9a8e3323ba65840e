package com.yahoo.mobile.client.android.abu.common.network

import okhttp3.Response

/**
 * A finished response: its status, headers and body text (read once, here).
 */
class HttpResponse(response: Response) {
    val code: Int = response.code
    private val headers = response.headers
    private val body: String? = response.body?.use { it.string() }

    fun getBody(): String? = body

    fun getHeader(name: String): String? = headers[name]
}
