/*
 * Passes each ValueAnimator frame's value to a callback as an Int.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.ValueAnimator

class IntAnimatorUpdateListener(
    private val update: (Int) -> Unit
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animationFrame: ValueAnimator) {
        // Needs an Int animator such as ofInt, or this cast throws.
        val animatedValue = animationFrame.animatedValue as Int
        update(animatedValue)
    }
}
