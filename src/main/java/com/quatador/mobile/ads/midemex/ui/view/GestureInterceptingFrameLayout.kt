package com.quatador.mobile.ads.midemex.ui.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.quatador.mobile.ads.midemex.R

/**
 * Debug wrapper around a GAM ad view (SMGAMDisplayAdView, debug info overlay on). It watches the
 * touches that go to the ad without taking them: a long press shows the hidden "bad ad" report
 * button added beside the ad view.
 */
class GestureInterceptingFrameLayout(context: Context) : FrameLayout(context) {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            findViewById<View>(R.id.bad_ad_layout_button)?.visibility = View.VISIBLE
        }
    })

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        // The ad keeps receiving every touch.
        return false
    }
}
