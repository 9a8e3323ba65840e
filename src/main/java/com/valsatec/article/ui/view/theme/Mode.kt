package com.valsatec.article.ui.view.theme

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The colour resource of the current day/night mode.
 */
fun mode(color: ArticleModeColor, context: Context): Int {
    val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    return if (night) color.darkModeResId else color.lightModeResId
}

/**
 * The compose colour of the current day/night mode.
 */
@Composable
fun mode(color: ArticleModeColor): Color {
    return (if (isSystemInDarkTheme()) color.composeDarkColor else color.composeLightColor) ?: Color.Unspecified
}
