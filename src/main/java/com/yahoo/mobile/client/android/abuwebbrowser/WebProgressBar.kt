/*
 * Shows page-load progress as a bar that animates toward each reported value and fades out once
 * full. setLoadProgress clamps values to 0..maxProgress and drives one shared ObjectAnimator on
 * the progress property, whose end listener starts the fade only when the bar is full and visible.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

import com.yahoo.infohub.R

/**
 * A simple visual indicator to the user that the page is being loaded.
 */
class WebProgressBar : ProgressBar {

    /**
     * Doubles as the clamp ceiling and as the animator's initial end value.
     */
    private val maxProgress = context.resources.getInteger(R.integer.web_progress_bar_max)
    private val progressAnimator = ObjectAnimator.ofInt(this, "progress", 0, maxProgress)
            .setDuration(1000)

    init {
        progressAnimator.interpolator = DecelerateInterpolator()
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Partial loads and already hidden bars end without fading.
                if (progress == maxProgress && visibility == VISIBLE) {
                    // Fade out the progress bar after a bit.
                    val alphaAnimation = AlphaAnimation(1f, 0f)
                    alphaAnimation.duration = 500L
                    alphaAnimation.interpolator = AccelerateInterpolator()
                    alphaAnimation.fillAfter = true

                    // The fade holds zero alpha through fillAfter; 600 ms later it is cleared and
                    // the view made invisible instead. With no handler, nothing is posted.
                    handler?.postDelayed({
                        clearAnimation()
                        visibility = INVISIBLE
                    }, 600L)

                    startAnimation(alphaAnimation)
                }
            }
        })
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    fun disableLoading() {
        visibility = INVISIBLE
    }

    fun enableLoading() {
        visibility = VISIBLE
    }

    fun setLoadProgress(progress: Int) {
        run there@{
            val normalizedProgress = when {
                progress <= 0 -> 0
                progress >= maxProgress -> maxProgress
                else -> progress
            }

            // A full bar means the last load finished, so a repeated maximum is ignored and any
            // other value restarts the bar at that value.
            if (getProgress() == maxProgress) {
                if (progress == maxProgress) {
                    return@there
                }
                this.progress = progress
            }

            // Progress only moves forward: at 30, a call with 70 animates from 30 to 70 over 1000
            // ms, but a call with 20 leaves the bar at 30.
            if (getProgress() < normalizedProgress) {
                if (progressAnimator.isRunning) {
                    progressAnimator.cancel()
                }
                progressAnimator.setIntValues(getProgress(), normalizedProgress)
                progressAnimator.start()
            }
        }
    }
}
