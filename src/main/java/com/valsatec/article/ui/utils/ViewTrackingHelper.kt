package com.valsatec.article.ui.utils

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.valsatec.article.ui.view.sections.ArticleSectionView
import kotlin.math.roundToInt

/**
 * Watches how much of one article section is on screen while the page scrolls: each change goes
 * to the section's onScreenVisibilityChange (percent 0-100 and the scroll direction), and the
 * first time any of it shows, its onReportImpression runs once.
 */
internal class ViewTrackingHelper : ViewTreeObserver.OnScrollChangedListener {
    private var section: ArticleSectionView? = null
    private var observer: ViewTreeObserver? = null
    private var lastTop = Int.MIN_VALUE
    private var lastPercent = -1f
    private var impressionReported = false

    fun startVisibilityTracking(section: ArticleSectionView) {
        stopVisibilityTracking()
        this.section = section
        observer = section.viewTreeObserver.also { it.addOnScrollChangedListener(this) }
        onScrollChanged()
    }

    fun stopVisibilityTracking() {
        observer?.takeIf { it.isAlive }?.removeOnScrollChangedListener(this)
        observer = null
        section = null
        lastTop = Int.MIN_VALUE
        lastPercent = -1f
    }

    override fun onScrollChanged() {
        val view = section ?: return
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        val top = location[1]
        // Content moving up on screen means the reader scrolls down.
        val scrollingDown = lastTop != Int.MIN_VALUE && top < lastTop
        lastTop = top
        val visible = Rect()
        val percent = if (view.height > 0 && view.isShown && view.getLocalVisibleRect(visible)) {
            (visible.height() * 100f / view.height).roundToInt().toFloat()
        } else {
            0f
        }
        if (percent == lastPercent) return
        lastPercent = percent
        view.onScreenVisibilityChange(percent, scrollingDown)
        if (percent > 0f && !impressionReported) {
            impressionReported = true
            view.onReportImpression()
        }
    }
}
