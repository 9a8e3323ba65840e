// Stand-in for the Canvass comments SDK (not served by any registry): the app's cookie source.
package com.yahoo.canvass.api

interface CookieProvider {
    fun getYTCookies(): String?
    fun refreshCookies(cookieRefreshListener: CookieRefreshListener)
}
