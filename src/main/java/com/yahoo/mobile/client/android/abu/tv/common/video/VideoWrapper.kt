package com.yahoo.mobile.client.android.abu.tv.common.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The frame around a video: it takes the size last requested with [setRequestSize] (a pixel size,
 * or MATCH_PARENT / WRAP_CONTENT for a side), so the video keeps its box while its layout params
 * change.
 */
class VideoWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var requestWidth = 0
    private var requestHeight = 0

    fun setRequestSize(width: Int, height: Int) {
        requestWidth = width
        requestHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(exactIfRequested(widthMeasureSpec, requestWidth), exactIfRequested(heightMeasureSpec, requestHeight))
    }

    /** A positive request is an exact size; otherwise the parent's spec applies. */
    private fun exactIfRequested(spec: Int, request: Int): Int =
        if (request > 0) View.MeasureSpec.makeMeasureSpec(request, View.MeasureSpec.EXACTLY) else spec
}
