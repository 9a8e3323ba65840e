/*
 * When run, smoothly scrolls the fragment's stream view to the stored position.
 */
package com.yahoo.canvass.stream.ui.view.fragment

class SmoothScrollRunnable(
    val fragment: StreamFragment,
    val position: Int
) : Runnable {
    override fun run() {
        fragment.streamView.smoothScrollToPosition(position)
    }
}
