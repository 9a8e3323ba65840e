/*
 * Fades a TextView's text color from one value to another over 1 second, after a 2 second delay.
 * The caller gets a callback on the first animation frame and another at the end. Each start
 * cancels any running animation, and clearAnimation cancels it on request. On Android, a cancel
 * also delivers onAnimationEnd, so the finish callback fires in that case too.
 */
package landaZo.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.animation.AnticipateInterpolator
import android.widget.TextView

internal class NewMessageAnimationController {

    private var animator: ValueAnimator? = null
    /**
     * Makes onAnimationStart fire once per run, on the first frame after the delay rather than
     * when start() is called.
     */
    private var animationStarted = false

    fun clearAnimation() {
        animator?.cancel()
        animationStarted = false
    }

    fun startAnimation(viewToSHow: TextView, colorFrom: Int, colorTo: Int,
                                 onAnimationStart: () -> Unit, onAnimationFinished: () -> Unit) {
        animator?.cancel()
        animationStarted = false
        // ArgbEvaluator blends the two colors channel by channel, rather than interpolating them
        // as plain integers.
        animator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        animator?.run {
            duration = 1000
            interpolator = AnticipateInterpolator()
            addUpdateListener { animation ->
                if (!animationStarted) {
                    animationStarted = true
                    onAnimationStart()
                }
                val color = animation.animatedValue as Int
                viewToSHow.setTextColor(color)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Detaches the listeners once the run ends, so the finished animator delivers
                    // no further callbacks.
                    this@NewMessageAnimationController.animator?.removeAllListeners()
                    onAnimationFinished()
                    super.onAnimationEnd(animation)
                }
            })
            startDelay = 2000
            start()
        }
    }
}
