package com.valsatec.article.ui.view.theme

import androidx.annotation.ColorRes
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R

/**
 * The article's visual theme: the standard one, or the GT America one (set by the host app), and the text attributes it uses.
 */
object ThemeDelegate {
    var gtAmerica = false

    fun isGtAmerica(): Boolean = gtAmerica

    fun captionFontAttrs(size: TextUnit, weight: Int, lineHeight: Float, @ColorRes color: Int) = ArticleFont(
        fontResId = R.font.yahoo_sans_bold,
        fontWeight = weight,
        lineHeight = lineHeight,
        textSize = size,
        textColor = ArticleModeColor(light = color, dark = color)
    )

    fun commentsCountAttrs() = ArticleFont(
        fontResId = R.font.yahoo_sans_bold,
        fontWeight = FontWeight.SemiBold.weight,
        textSize = 14.sp,
        textColor = ArticleModeColor(
            light = R.color.article_ui_sdk_engagement_bar_icon_color,
            dark = R.color.article_ui_sdk_engagement_bar_icon_color
        )
    )
}
