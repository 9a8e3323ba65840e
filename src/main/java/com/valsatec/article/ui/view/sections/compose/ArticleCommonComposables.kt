/*
 * Two composables render article text styled from an ArticleFont, one clickable over an
 * AnnotatedString and one plain. Both build a TextStyle from the font resource, colour, size,
 * weight, line height and letter spacing. They merge it over the ambient LocalTextStyle, so
 * anything not set here comes from the surrounding theme. A non-positive line height or a negative
 * letter spacing keeps the ambient value.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.mode

/**
 * The click lambda receives the tapped character offset, as ClickableText reports it. The colour
 * here is always looked up as a resource through mode with the given context.
 */
@Composable
internal fun CustomClickableText(
    context: Context,
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    click: ((Int) -> Unit),
    fontAttrs: ArticleFont,
    lineHeightStyle: LineHeightStyle? = LocalTextStyle.current.lineHeightStyle
) {
    val fontFamily = FontFamily(Font(fontAttrs.resId))
    val color = colorResource(mode(fontAttrs.color, context))
    val weight = fontAttrs.weight
    // A lineHeight of 0 or -1 keeps the ambient height, while 24 becomes 24.sp.
    val lineHeight =
        if (fontAttrs.lineHeight <= 0) LocalTextStyle.current.lineHeight else fontAttrs.lineHeight.sp
    val size = fontAttrs.size
    val maxLines = fontAttrs.maxLines
    // Zero counts as a real value: 0 gives 0.sp spacing, and only negative values keep the ambient
    // spacing.
    val letterSpacing =
        if (fontAttrs.letterSpacing < 0) LocalTextStyle.current.letterSpacing
        else fontAttrs.letterSpacing.sp

    // FontWeight accepts only 1 to 1000, so a font weight outside that range throws during
    // composition.
    ClickableText(
        text = text,
        modifier = modifier,
        style = LocalTextStyle.current.merge(
            TextStyle(
                fontFamily = fontFamily, color = color,
                lineHeight = lineHeight,
                fontSize = size,
                fontWeight = FontWeight(weight),
                letterSpacing = letterSpacing,
                lineHeightStyle = lineHeightStyle
            )
        ),
        overflow = fontAttrs.textOverflow,
        maxLines = maxLines,
        onClick = click
    )
}

@Composable
internal fun CustomText(
    context: Context,
    text: String,
    modifier: Modifier = Modifier,
    fontAttrs: ArticleFont,
    lineHeightStyle: LineHeightStyle? = LocalTextStyle.current.lineHeightStyle
) {
    val fontFamily = FontFamily(Font(fontAttrs.resId))
    // A font colour that has a Compose dark colour is turned into a Color directly by mode.
    // Without one, it takes the resource path used by CustomClickableText.
    val color = if (fontAttrs.color.composeDarkColor == null) {
        colorResource(mode(fontAttrs.color, context))
    } else {
        mode(fontAttrs.color)
    }
    val weight = fontAttrs.weight
    val lineHeight =
        if (fontAttrs.lineHeight <= 0) LocalTextStyle.current.lineHeight else fontAttrs.lineHeight.sp
    val size = fontAttrs.size
    val maxLines = fontAttrs.maxLines
    val letterSpacing =
        if (fontAttrs.letterSpacing < 0) LocalTextStyle.current.letterSpacing
        else fontAttrs.letterSpacing.sp

    // Unlike the clickable variant, this one also applies the font's text alignment.
    Text(
        text = text,
        modifier = modifier,
        style = LocalTextStyle.current.merge(
            TextStyle(
                fontFamily = fontFamily,
                color = color,
                lineHeight = lineHeight,
                fontSize = size,
                fontWeight = FontWeight(weight),
                letterSpacing = letterSpacing,
                lineHeightStyle = lineHeightStyle
            )
        ),
        overflow = fontAttrs.textOverflow,
        maxLines = maxLines,
        textAlign = fontAttrs.textAlign
    )
}
