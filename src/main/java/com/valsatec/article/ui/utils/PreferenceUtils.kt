package com.valsatec.article.ui.utils

import android.content.Context
import androidx.preference.PreferenceManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize

/** The article font size, kept as its ordinal in the default shared preferences. */
object PreferenceUtils {

    private val DEFAULT_FONT_SIZE = FontSize.MEDIUM

    fun getFontSize(context: Context): FontSize {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val ordinal = prefs.getInt(context.getString(R.string.article_ui_sdk_font_size_pref), DEFAULT_FONT_SIZE.ordinal)
        return FontSize.entries.getOrElse(ordinal) { DEFAULT_FONT_SIZE }
    }

    /** True once a size other than the default has been stored. */
    fun hasFontSizeChanged(context: Context): Boolean = getFontSize(context) != DEFAULT_FONT_SIZE
}
