/*
 * Inflates layouts with this group as the parent, and sets a group's width and height, creating
 * layout params only when none exist.
 */
package com.valsatec.android.module.relatedstories.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View
        = LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun ViewGroup.updateOrCreateLayoutParams(width: Int, height: Int) {
    if (layoutParams == null) {
        layoutParams = ViewGroup.LayoutParams(width, height)
    } else { // resize in-place
        // Assigning the edited params back to layoutParams makes the view request a new layout.
        layoutParams.apply {
            this.width = width
            this.height = height
        }.also { layoutParams = it }
    }
}
