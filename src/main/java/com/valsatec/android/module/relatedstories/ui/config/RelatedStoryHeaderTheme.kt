/*
 * Base header styling: font resource, size, light and dark color strings, and line height.
 * Subclasses pass their own values to the constructor, and only the font can be overridden as a
 * property.
 */
package com.valsatec.android.module.relatedstories.ui.config

import com.valsatec.android.module.relatedstories.R

abstract class RelatedStoryHeaderTheme(
    open internal val headerFont: Int = R.font.yahoo_sans_bold,
    internal val headerFontSize: Float = 18f,
    internal val headerLightColor: String = "#000000",
    internal val headerDarkColor: String = "#FFFFFF",
    internal val headerLineHeight: Int = 0,
)
