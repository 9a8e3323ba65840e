/*
 * Sports header theme: the base defaults with only the light color changed, selected by
 * sportsCellsRedesign(true).
 */
package com.valsatec.android.module.relatedstories.ui.config

object RelatedStorySportsHeaderTheme : RelatedStoryHeaderTheme(
    headerLightColor = "#232A31",
)
