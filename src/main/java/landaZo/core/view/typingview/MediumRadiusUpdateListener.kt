/*
 * Each animation frame, sets the TypingView's medium radius to circleRadius times the animator's
 * current value (0.5 gives half) and requests a redraw.
 */
package landaZo.core.view.typingview

import android.animation.ValueAnimator

internal class MediumRadiusUpdateListener constructor(
    private val animator: ValueAnimator,
    private val view: TypingView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(it: ValueAnimator) {
        val defaultRadius = view.circleRadius
        val radiusMultiplier = animator.animatedValue as Float
        view.animatedRadiusMedium = defaultRadius * radiusMultiplier
        view.invalidate()
    }
}
