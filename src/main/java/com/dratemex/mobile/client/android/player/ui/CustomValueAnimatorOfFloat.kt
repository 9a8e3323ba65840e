package com.dratemex.mobile.client.android.player.ui

import android.animation.ValueAnimator
import android.view.View

/**
 * A float animator whose range is worked out when it starts: from [initialValue] to
 * [finalValue] of the target view, or to [defaultFinalValue] while no view is its target.
 * Each animated value goes to [onUpdate].
 */
class CustomValueAnimatorOfFloat(
    private val initialValue: () -> Float,
    private val onUpdate: (Float) -> Unit,
    private val finalValue: (View) -> Float,
    durationMs: Long,
    private val defaultFinalValue: Float
) : ValueAnimator() {

    private var targetView: View? = null

    init {
        duration = durationMs
        setFloatValues(initialValue(), defaultFinalValue)
        addUpdateListener { onUpdate(it.animatedValue as Float) }
    }

    override fun setTarget(target: Any?) {
        targetView = target as? View
    }

    override fun start() {
        setFloatValues(initialValue(), targetView?.let(finalValue) ?: defaultFinalValue)
        super.start()
    }
}
