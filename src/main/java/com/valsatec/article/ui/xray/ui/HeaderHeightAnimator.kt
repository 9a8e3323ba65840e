/*
 * Resizes the header to each integer value an animator produces and fades the dialog's detail
 * title along with it; values that are not Int are ignored.
 */
package com.valsatec.article.ui.xray.ui

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Sets the height of the ConstraintLayout based on the ValueAnimator based information
 */
class HeaderHeightAnimator(
    private val dialog: ArticleXRayBottomSheetDialog,
    private val maxHeight: Int,
    private val header: ConstraintLayout
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val height = animator.animatedValue as? Int
        height?.let {
            // Alpha follows height over maxHeight, so 120 of 240 gives 0.5.
            dialog.binding.articleUiSdkXrayDetailTitleTextView.alpha = (it.toFloat() / maxHeight)
            header.layoutParams.apply { this.height = height }
                .also { layoutParams -> header.layoutParams = layoutParams }
        }
    }
}
