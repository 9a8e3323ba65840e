/*
 * Closes compose mode when the stream is touched above the suggested tags view: focus leaves the
 * message box, the keyboard hides and the trending tags panel is removed.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.MotionEvent
import android.view.View

class StreamTouchListener(val fragment: StreamFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // A touch above the suggested tags leaves the message box
        if (event.y < fragment.suggestedTagsView.y && event.y > 0) {
            fragment.messageBox.clearFocus()
            fragment.hideKeyboard(view)
            fragment.trendingTagsStreamContainer.visibility = View.GONE
        }
        // Returning true consumes every touch, so the view's own touch handling never receives
        // these events.
        return true
    }
}
