package com.yahoo.mobile.client.android.abu.tv.tvstream

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * The corner radius stream cards use when none is given.
 */
private val DEFAULT_CARD_CORNER_RADIUS: Float
    get() = getDpInt(8).toFloat()

/**
 * Clips [view] to a rectangle of its size with corners of [radius] pixels.
 */
fun makeRoundRectOutline(view: View, radius: Float) {
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    view.clipToOutline = true
}

/**
 * Clips this view to a rounded rectangle of its size.
 */
@JvmName("makeRoundRectOutlineOf")
fun View.makeRoundRectOutline(radius: Float = DEFAULT_CARD_CORNER_RADIUS) {
    makeRoundRectOutline(this, radius)
}
