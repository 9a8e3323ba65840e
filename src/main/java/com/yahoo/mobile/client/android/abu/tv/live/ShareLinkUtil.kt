package com.yahoo.mobile.client.android.abu.tv.live

import android.net.Uri

/**
 * Links put into shared text.
 */
object ShareLinkUtil {
    /**
     * Percent-encodes what a link may not hold as is (spaces, non-ASCII text), keeping its
     * structure: "https://tw.tv.yahoo.com/影片.html" becomes "https://tw.tv.yahoo.com/%E5%BD%B1%E7%89%87.html".
     */
    fun encodeUrl(url: String): String = Uri.encode(url, ALLOWED_URL_CHARS)

    private const val ALLOWED_URL_CHARS = ":/?#[]@!$&'()*+,;=%-._~"
}
