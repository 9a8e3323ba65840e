package com.valsatec.article.ui.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt

/** Shows the view when [visible], else removes it from the layout. */
fun View.toVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view only while [items] holds something. */
fun View.toVisibleOrGone(items: Collection<*>) = toVisibleOrGone(items.isNotEmpty())

/** Like toVisibleOrGone(visible), and runs [onVisible] when the view is shown. */
fun View.toVisibleOrGone(visible: Boolean, onVisible: () -> Unit) {
    toVisibleOrGone(visible)
    if (visible) onVisible()
}

/** Tints the image's drawable with [color]. */
fun ImageView.updateDrawableColor(@ColorInt color: Int) {
    drawable?.mutate()?.setTint(color)
}

/** Sets [view]'s size, giving it layout params when it has none yet. */
@JvmName("updateOrCreateLayoutParamsOf")
fun updateOrCreateLayoutParams(view: View, width: Int, height: Int) = view.updateOrCreateLayoutParams(width, height)

/** Sets this view's size, giving it layout params when it has none yet. */
fun View.updateOrCreateLayoutParams(width: Int, height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}
