/*
 * Draws one vertical bar whose height is driven by an infinitely repeating, reversing float
 * animator. The animator is created lazily, on the first use of the duration setter or
 * getAnimator. Each update stores the new height and invalidates the view, so onDraw paints a
 * filled rectangle that grows up from the bottom edge. Measuring asks for the bar width and
 * maximum height from dimension resources, and detaching pauses the animator and drops its
 * listeners.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DimenRes

import com.dratemex.mobile.client.android.player.ui.CustomValueAnimatorOfFloat
import com.dratemex.mobile.client.android.player.ui.R

/**
 * A single bar in the sound wave bars controlled by [SoundWaveBarLayout]
 * This view represents a single bar animating its height.
 */
internal class SoundWaveBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // bar width
    @DimenRes
    private val barWidth = resources.getDimension(R.dimen.soundwave_bar_width).toInt()

    // bar (max) height
    @DimenRes
    private val barHeight = resources.getDimension(R.dimen.soundwave_bar_height).toInt()

    // animating bar's height
    private var animatedHeight: Float = 0.0F

    // duration of animation in milliseconds
    var animationDurationMs: Long = 750
        set(value) {
            // Touching heightAnimator here creates it on the first set, built with the previous
            // duration; setDuration then applies the new value.
            heightAnimator.setDuration(value)
            field = value
        }

    // width and height animator val. Not actually instantiated until first accessed via getter
    private val heightAnimator: ValueAnimator by lazy {
        CustomValueAnimatorOfFloat(
            HeightAnimatorInitial,
            HeightAnimatorUpdate(this),
            HeightAnimatorFinal,
            animationDurationMs,
            barHeight.toFloat()
        ).apply {
            // With REVERSE each repeat plays backwards, so the bar alternates rising and falling
            // instead of restarting from the start value.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    val getAnimator: ValueAnimator
        get() = heightAnimator


    // paint used for drawing view
    private val paint: Paint = Paint().apply {
        color = resources.getColor(R.color.color_purple)
        style = Paint.Style.FILL
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        heightAnimator.pause()
        heightAnimator.removeAllListeners()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.run {
            save()
            // lower origin to bottom left
            translate(0.0f, height.toFloat())
            // flip the y-axis
            scale(1.0f, -1.0f)
            // Example: with a view height of 40 px and animatedHeight 10, the flipped canvas maps
            // this rectangle to the bottom 10 px of the view.
            drawRect(0.0f, animatedHeight, barWidth.toFloat(), 0.0f, paint)
            restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSizeAndState uses the desired size for an unspecified spec, the smaller of
        // desired and spec size for AT_MOST, and the spec size for EXACTLY; for example, barWidth
        // 8 under AT_MOST 20 gives 8.
        setMeasuredDimension(
                View.resolveSizeAndState(barWidth, widthMeasureSpec, 0),
                View.resolveSizeAndState(barHeight, heightMeasureSpec, 0))
    }

    private inner class HeightAnimatorUpdate(val view: View) : Function1<Float, Unit> {

        override fun invoke(heightAnimationValue: Float) {
            animatedHeight = heightAnimationValue
            view.invalidate()
        }
    }

    private object HeightAnimatorInitial : Function0<Float> {
        override fun invoke(): Float = 0.0f
    }

    private object HeightAnimatorFinal : Function1<View, Float> {
        override fun invoke(layout: View): Float = layout.measuredHeight.toFloat()
    }
}
