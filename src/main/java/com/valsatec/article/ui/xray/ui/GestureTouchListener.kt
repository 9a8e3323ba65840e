package com.valsatec.article.ui.xray.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener class implementation, that delegates all the [MotionEvent]s to [GestureDetector].
 */
internal class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    /**
     * Propagates touch event to [GestureDetector]
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
