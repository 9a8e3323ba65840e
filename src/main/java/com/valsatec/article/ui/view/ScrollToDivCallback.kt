/*
 * Given a content height, scales a div position by height over point.y and scrolls there, then
 * schedules three follow-ups. A scale below 1 falls back to scrollToDiv.
 */
package com.valsatec.article.ui.view

import android.graphics.Point
import android.view.View
import kotlin.jvm.internal.Ref

class ScrollToDivCallback(
    private val point: Point?,
    private val articleView: ArticleView,
    private val divPos: Ref.IntRef,
    private val postUuid: String
) : (Int) -> Unit {
    override fun invoke(height: Int) {
        // A null point divides by 1, so the scale equals the height. Example: height 3000 and
        // point.y 1000 give scale 3, so div 400 scrolls to 1200.
        val scale = height / (point?.y?.toFloat() ?: 1.0f)

        if (scale >= 1.0f) {
            articleView.binding.articleUiSdkEngagementBar.visibility = View.GONE
            val scaledHeight = (divPos.element * scale).safeRoundToInt()
            articleView.scrollDelegate.scrollToYCoordinate(scaledHeight, smooth = true)
            // Scroll to the div several more times over the following time period
            for (it in 1..3) {
                // The follow-ups run ReaderSchemeFunction after 5300, 5600 and 5900 ms. None is
                // scheduled while the view has no handler.
                articleView.handler?.postDelayed(
                    ReaderSchemeFunction(articleView, postUuid, divPos, scaledHeight),
                    300 * it.toLong() + 5000
                )
            }
        } else {
            articleView.scrollToDiv(postUuid)
        }
    }
}
