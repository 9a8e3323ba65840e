/*
 * Sets a view's height to its laid-out width times a fixed ratio. It acts once, on the first
 * layout pass that reports a nonzero width, and then detaches itself.
 */
package com.yahoo.mobile.client.android.abu.tv.common.view

import android.view.View

/**
 * Set the view's height based on the ratio to the width.
 */
class ViewHeightSetter(private val ratio: Float) : View.OnLayoutChangeListener {

    companion object {
        /**
         * Shared instance for 9:16 height to width; a 320 px wide view gets (320 × 0.5625 + 0.5) →
         * 180 px.
         */
        val defaultForVideo = ViewHeightSetter(9f / 16)
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val width = right - left
        if (width == 0) {
            return
        }
        // Removing the listener first stops the requestLayout below from resizing again on the
        // next pass.
        v.removeOnLayoutChangeListener(this)
        v.layoutParams.height = (width * ratio + 0.5f).toInt()
        v.requestLayout()
    }
}
