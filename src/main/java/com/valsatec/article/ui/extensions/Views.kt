package com.valsatec.article.ui.extensions

import android.view.View

/** Shows the view when [visible], else removes it from the layout. */
fun View.toVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view only while [items] holds something. */
fun View.toVisibleOrGone(items: Collection<*>) = toVisibleOrGone(items.isNotEmpty())
