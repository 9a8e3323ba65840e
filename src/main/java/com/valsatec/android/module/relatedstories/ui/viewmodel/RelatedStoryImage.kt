/*
 * Holds a story image's square URL, caption and side length, all defaulted.
 */
package com.valsatec.android.module.relatedstories.ui.viewmodel

data class RelatedStoryImage(
    val squareUrl: String? = null,
    val imageCaption: String = "",
    val squareSide: Int = 0
)
