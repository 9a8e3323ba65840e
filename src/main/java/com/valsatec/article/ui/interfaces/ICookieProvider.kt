package com.valsatec.article.ui.interfaces

import java.net.HttpCookie

/** The host app's cookies for article requests and web views. */
interface ICookieProvider {
    suspend fun getCookies(): List<HttpCookie>
    fun getCurrentAccountGUID(): String?
}
