package com.valsatec.article.ui.view.tooltip

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * An overlay that shows one tooltip view above an anchor view. A touch anywhere dismisses it;
 * the dismiss listener is told once per showing.
 */
class TooltipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var tooltipView: View? = null
    private var dismissListener: (() -> Unit)? = null
    private var showing = false

    init {
        visibility = View.GONE
    }

    fun setTooltipView(view: View) {
        tooltipView?.let { removeView(it) }
        tooltipView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /** Places the tooltip just above [anchor] (or at the top when there is none) once laid out. */
    fun showToolTip(anchor: View?) {
        val tooltip = tooltipView ?: return
        showing = true
        visibility = View.VISIBLE
        post {
            if (anchor == null) return@post
            val anchorLocation = IntArray(2).also { anchor.getLocationInWindow(it) }
            val ownLocation = IntArray(2).also { getLocationInWindow(it) }
            val x = anchorLocation[0] - ownLocation[0] + (anchor.width - tooltip.width) / 2
            val y = anchorLocation[1] - ownLocation[1] - tooltip.height
            tooltip.translationX = x.coerceIn(0, (width - tooltip.width).coerceAtLeast(0)).toFloat()
            tooltip.translationY = y.coerceAtLeast(0).toFloat()
        }
    }

    fun dismiss() {
        visibility = View.GONE
        if (showing) {
            showing = false
            dismissListener?.invoke()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (showing && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            dismiss()
        }
        return false
    }
}
