/*
 * Shows a live concurrent viewer count as text, driven by a ViewerCountTracker for the bound id.
 * bind swaps trackers, and window attach and detach start and stop polling so the count refreshes
 * only while the view is on screen. Each update is formatted through StringFormatUtils using the
 * current number-format flag.
 */
package com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.abu.common.utils.StringFormatUtils
import com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer.model.VideoViewerCount

class ConcurrentViewersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var viewerCountTracker: ViewerCountTracker? = null
    private var shouldFormatNumber: Boolean = true
    /**
     * One listener instance is reused across every tracker this view binds; a null count or null
     * viewerCount is shown as 0.
     */
    private val listener = object : ViewerCountTracker.Listener {
        override fun onUpdate(videoViewerCount: VideoViewerCount?) {
            text = StringFormatUtils.formatViewers(
                context,
                videoViewerCount?.viewerCount?.toInt() ?: 0,
                true,
                shouldFormatNumber
            )
        }
    }

    fun bind(id: String?) {
        // The old tracker is stopped before being replaced, so it no longer receives updates for
        // the previous id.
        viewerCountTracker?.stop()
        if (id == null) {
            viewerCountTracker = null
            return
        }
        viewerCountTracker = ViewerCountTracker(id).apply {
            listener = this@ConcurrentViewersView.listener
            // A detached view only stores the tracker; onAttachedToWindow starts it later.
            if (isAttachedToWindow) {
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewerCountTracker?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewerCountTracker?.stop()
    }

    /**
     * Takes effect on the next update; text already shown is not reformatted.
     */
    fun setFormatNumber(formatNumber: Boolean) {
        shouldFormatNumber = formatNumber
    }
}
