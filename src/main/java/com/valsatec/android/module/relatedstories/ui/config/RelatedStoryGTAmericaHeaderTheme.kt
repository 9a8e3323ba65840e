/*
 * Header theme with a fixed size, fixed colors and a 30 line height, taking only the font from the
 * caller.
 */
package com.valsatec.android.module.relatedstories.ui.config

class RelatedStoryGTAmericaHeaderTheme(public override val headerFont: Int) : RelatedStoryHeaderTheme(
    headerFont = headerFont,
    headerFontSize = 24f,
    headerLightColor = "#232A31",
    headerDarkColor = "#F0F3F5",
    headerLineHeight = 30,
)
