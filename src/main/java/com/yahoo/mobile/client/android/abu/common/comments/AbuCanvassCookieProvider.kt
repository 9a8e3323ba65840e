/*
 * Gives Canvass the current account's Y and T cookies and passes refresh requests to the account
 * helper, notifying the listener from its completion callback.
 */
package com.yahoo.mobile.client.android.abu.common.comments

import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CookieRefreshListener
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper

/**
 * Supplies the signed-in account's Y and T cookies to Canvass.
 * */
class AbuCanvassCookieProvider : CookieProvider {
    companion object {
        const val TAG = "AbuCanvassCookieProvider"
    }
    /**
     * Matches the name case-insensitively and takes the first hit; null when no account is signed
     * in or no cookie matches.
     */
    private fun getCookie(name: String): String? {
        return AccountHelper.getInstance().account?.let { account ->
            account.cookies.firstOrNull {
                it.name.equals(name, ignoreCase = true)
            }?.value
        }
    }
    override fun getYTCookies(): String? {
        val y = getCookie("Y")
        val t = getCookie("T")
        // Both must be non-blank, e.g. Y=a and T=b give "Y=a;T=b;"; otherwise null.
        return if (!y.isNullOrBlank() && !t.isNullOrBlank()) "Y=$y;T=$t;" else null
    }

    override fun refreshCookies(cookieRefreshListener: CookieRefreshListener) {
        AccountHelper.getInstance().refreshCurrentAccountCookies {
            cookieRefreshListener.onCookieRefreshed()
        }
    }
}
