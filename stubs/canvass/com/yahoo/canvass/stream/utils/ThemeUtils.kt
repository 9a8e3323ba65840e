// Stand-in for the Canvass comments SDK (not served by any registry): colours of the comment screens, from the current theme.
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    @JvmStatic
    fun getCardBackgroundColor(context: Context): Int = themeColor(context, android.R.attr.colorBackground)

    @JvmStatic
    fun getSecondaryTextColor(context: Context): Int = themeColor(context, android.R.attr.textColorSecondary)

    @JvmStatic
    fun getViewNewerRepliesTextColor(context: Context): Int = themeColor(context, android.R.attr.colorAccent)

    private fun themeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) context.getColorStateList(value.resourceId).defaultColor else value.data
    }
}
