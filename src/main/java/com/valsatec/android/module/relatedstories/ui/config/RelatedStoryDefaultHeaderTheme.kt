/*
 * Default header theme: one shared instance using every base-class default value.
 */
package com.valsatec.android.module.relatedstories.ui.config

object RelatedStoryDefaultHeaderTheme : RelatedStoryHeaderTheme()
