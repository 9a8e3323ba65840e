/*
 * View helpers for a themed touch-feedback background, the window width in pixels and landscape
 * detection; the last two cast the view's context to Activity.
 */
package com.valsatec.android.module.relatedstories.extensions

import android.app.Activity
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

fun View.addRippleBackground() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun View.getScreenWidth(): Int {
    val displayMetrics = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

    return displayMetrics.widthPixels
}

/**
 * Multi-window mode counts as not landscape even when the configuration reports landscape.
 */
val View.isLandscape: Boolean
    get() = (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !(context as Activity).isInMultiWindowMode)
