// Stand-in for the Canvass comments SDK (not served by any registry): cookie refresh callback.
package com.yahoo.canvass.api

fun interface CookieRefreshListener {
    fun onCookieRefreshed()
}
