package com.valsatec.article.ui.view.theme

import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color

/**
 * A text colour for light and dark mode: colour resources, and optionally compose colours that are used without resources.
 */
class ArticleModeColor(
    @ColorRes light: Int,
    @ColorRes dark: Int,
    val composeLightColor: Color? = null,
    val composeDarkColor: Color? = null
) {
    @ColorRes
    val lightModeResId: Int = light

    @ColorRes
    val darkModeResId: Int = dark
}
