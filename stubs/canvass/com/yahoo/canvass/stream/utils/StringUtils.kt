// Stand-in for the Canvass comments SDK (not served by any registry): text helpers of the comment screens.
package com.yahoo.canvass.stream.utils

import android.text.Html
import android.text.Spanned

object StringUtils {
    /** Trims each tag, drops blank ones and repeats, keeping the first order. */
    @JvmStatic
    fun cleanUpTags(tags: List<String>): ArrayList<String> =
        tags.map { it.trim() }.filter { it.isNotEmpty() }.distinct().toCollection(ArrayList())

    @JvmStatic
    fun fromHtml(text: String?): Spanned = Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY)
}
