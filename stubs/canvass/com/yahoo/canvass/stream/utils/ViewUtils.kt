// Stand-in for the Canvass comments SDK (not served by any registry): view helpers of the comment stream.
package com.yahoo.canvass.stream.utils

import android.view.View

object ViewUtils {
    private const val FADE_IN_MS = 200L

    /** Makes the view visible, fading it in from transparent over durationMs. */
    @JvmStatic
    @JvmOverloads
    fun displayViewWithAnimation(view: View, durationMs: Long = FADE_IN_MS) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(durationMs).start()
    }

    /** Fades the view out over durationMs, then makes it gone. */
    @JvmStatic
    fun hideViewWithAnimation(view: View, durationMs: Long) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(durationMs).withEndAction { view.visibility = View.GONE }.start()
    }
}
