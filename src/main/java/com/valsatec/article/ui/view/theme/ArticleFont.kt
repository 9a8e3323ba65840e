package com.valsatec.article.ui.view.theme

import androidx.annotation.FontRes
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Text attributes of an article text: font, weight, size, colour. A lineHeight of 0 or less and a negative letterSpacing keep
 * the inherited values.
 */
class ArticleFont(
    @FontRes fontResId: Int,
    fontWeight: Int,
    val lineHeight: Float = 0f,
    textSize: TextUnit,
    textColor: ArticleModeColor,
    val letterSpacing: Double = -1.0,
    val maxLines: Int = Int.MAX_VALUE,
    val textOverflow: TextOverflow = TextOverflow.Clip,
    val textAlign: TextAlign? = null
) {
    @FontRes
    val resId: Int = fontResId
    val weight: Int = fontWeight
    val size: TextUnit = textSize
    val color: ArticleModeColor = textColor
}
