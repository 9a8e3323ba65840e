package com.yahoo.mobile.client.android.newsabu.activity

import android.view.View
import android.view.ViewGroup

/**
 * Stretches the sidebar footer's action view over its whole menu row once the row holds it.
 */
class FooterActionViewListener(private val actionView: View) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        actionView.layoutParams?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            actionView.layoutParams = it
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
