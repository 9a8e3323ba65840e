package com.valsatec.article.ui.view

import kotlin.jvm.internal.Ref

class ScrollToDivPositionCallback(
    private val divPos: Ref.IntRef,
    private val articleView: ArticleView,
    private val scrollPos: Int
) : (Int) -> Unit {
    /**
     * Adds the div's drift to scrollPos. For example, divPos 500, currentDivPos 560 and scrollPos 1000 scroll
     * to 1060.
     */
    override fun invoke(currentDivPos: Int) {
        // If the page yPosition has moved: scroll to the expected div scroll pos
        if (currentDivPos != divPos.element) {
            // The jump is not smooth, so the correction lands at once.
            articleView.scrollDelegate.scrollToYCoordinate(
                currentDivPos - divPos.element + scrollPos,
                smooth = false
            )
        }
    }
}
