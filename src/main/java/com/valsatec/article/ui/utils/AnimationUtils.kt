package com.valsatec.article.ui.utils

import android.view.View

object AnimationUtils {

    /** Scales the view from the initial to the final scale around the pivot (fractions of its size). */
    fun scaleOut(
        view: View,
        initialScaleX: Float,
        finalScaleX: Float,
        initialScaleY: Float,
        finalScaleY: Float,
        pivotX: Float,
        pivotY: Float,
        duration: Long
    ) {
        view.scaleX = initialScaleX
        view.scaleY = initialScaleY
        view.post {
            view.pivotX = view.width * pivotX
            view.pivotY = view.height * pivotY
            view.animate().scaleX(finalScaleX).scaleY(finalScaleY).setDuration(duration).start()
        }
    }

    /** Fades the view in from transparent to the given alpha. */
    fun fadeInToAlpha(view: View, duration: Long, alpha: Float) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(alpha).setDuration(duration).start()
    }
}
