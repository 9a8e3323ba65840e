package com.valsatec.android.module.relatedstories.constants

/**
 * The radius is a plain Int with no unit attached in code.
 */
object UIConstants {
    /**
     * Corner radius used for the related stories' card.
     */
    const val ROUNDED_CORNER_RADIUS = 20
}
