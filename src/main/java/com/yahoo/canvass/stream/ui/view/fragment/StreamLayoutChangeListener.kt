/*
 * Keeps the stream's content aligned when the view's bottom edge moves, scrolling by the same
 * amount.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View

class StreamLayoutChangeListener(
    val fragment: StreamFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // A bottom moving from 1800 to 1200 gives 600, which is then posted as a scroll of 600.
        val correctionDy: Int = oldBottom - bottom
        if (Math.abs(correctionDy) > 0) {
            // The scroll is posted so that it runs after the current layout pass has finished.
            fragment.streamView.post(StreamScrollRunnable(fragment, correctionDy))
        }
    }
}
