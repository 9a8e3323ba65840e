/*
 * Turns HTML text into plain text. Null or empty input gives an empty string.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
object TextUtil {
    fun decodeHtml(string: String?): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        // The isEmpty check rules out null, and toString drops formatting spans.
        return HtmlCompat.fromHtml(string!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
