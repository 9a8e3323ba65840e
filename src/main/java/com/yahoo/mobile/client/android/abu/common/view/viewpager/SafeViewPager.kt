/*
 * A ViewPager that ignores touches while it is on page 0 with no child views, returning false from
 * both intercept and touch handling. Otherwise it passes the event to ViewPager.
 */
package com.yahoo.mobile.client.android.abu.common.view.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SafeViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // skip touch handling while the pager has no pages
        return if (currentItem == 0 && childCount == 0) {
            // Returning false neither takes the gesture from children nor consumes it, so parent
            // views can handle it.
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // skip touch handling while the pager has no pages
        return if (currentItem == 0 && childCount == 0) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }
}
