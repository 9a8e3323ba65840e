/*
 * Scrolls the stream by dy, but replaces a negative dy larger in size than the fragment's stored
 * scroll offset with that offset.
 */
package com.yahoo.canvass.stream.ui.view.fragment

class StreamScrollRunnable(
    val fragment: StreamFragment,
    val dy: Int
) : Runnable {
    override fun run() {
        // With dy -500 and an offset of 200, this check fails and the view scrolls by the offset
        // instead.
        if (dy > 0 || Math.abs(fragment.scrollOffset.get()) >= Math.abs(dy)) {
            fragment.streamView.scrollBy(0, dy)
        } else {
            fragment.streamView.scrollBy(0, fragment.scrollOffset.get())
        }
    }
}
