/*
 * Mutable holder of visible, above and below percentages and a total height.
 */
package com.valsatec.android.module.relatedstories.ui.utils

internal data class VisibilitySet(
    var visiblePercent: Int,
    var percentAbove: Int,
    var percentBelow: Int,
    var totalHeight: Int
)
