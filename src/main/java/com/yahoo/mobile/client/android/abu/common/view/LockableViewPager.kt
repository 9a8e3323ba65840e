/*
 * Disables swipe paging while lockSwipe is true: both touch handlers then return false, so the
 * pager neither intercepts nor consumes gestures. lock and unlock toggle the flag.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * Lock ViewPager
 */
class LockableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * This is public and can be set directly, bypassing lock and unlock.
     */
    var lockSwipe = false

    fun lock() {
        lockSwipe = true
    }

    fun unlock() {
        lockSwipe = false
    }

    fun isLocked(): Boolean {
        return lockSwipe
    }

    /**
     * Returning false leaves the gesture to child views instead of the pager.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (lockSwipe) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (lockSwipe) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }
}
