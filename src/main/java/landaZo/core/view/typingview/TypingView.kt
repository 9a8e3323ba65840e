/*
 * Draws three filled circles in a row whose radii pulse in a staggered, repeating animation.
 * startAnimation builds three ValueAnimators in one AnimatorSet. Each animator's update listener
 * writes one animatedRadius field and invalidates, and onDraw reads those fields. When the set
 * ends it restarts itself after a 400 ms delay, so the loop runs until cancelAnimation or detach.
 * onMeasure sets the size from dimension resources whatever the parent's constraints.
 */
package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import landaZo.core.R

internal class TypingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val ANIMATION_DURATION: Long = 600
        private const val ANIMATION_HIGH_RADIUS_DELAY: Long = 150
        private const val ANIMATION_MEDIUM_RADIUS_DELAY: Long = 300
        private const val ANIMATION_BETWEEN_DELAY: Long = 400
        /**
         * The alphas are on a 0–255 scale: 255 is opaque, 153 is 60% and 77 is about 30%.
         */
        private const val OPACITY_HIGH: Int = 255
        private const val OPACITY_MEDIUM: Int = 153
        private const val OPACITY_LOW: Int = 77
        private const val RADIUS_MULTIPLIER = 1.4f
        private const val NUMBER_OF_CIRCLES: Int = 3
        /**
         * Two spacing units per circle, used for the measured width.
         */
        private const val NUMBER_OF_SPACES: Int = NUMBER_OF_CIRCLES * 2
    }

    private var animatorSet: AnimatorSet? = null

    private var darkRadiusAnimator: ValueAnimator? = null
    private var mediumRadiusAnimator: ValueAnimator? = null
    private var lightRadiusAnimator: ValueAnimator? = null

    private val paint: Paint

    /**
     * Half of the circle size dimension, in pixels. The radius listeners scale this value.
     */
    internal val circleRadius: Float = context.resources.getDimensionPixelSize(R.dimen.landazo_core_typing_circle_default_size) / 2f
    private val circleDistance: Int = context.resources.getDimensionPixelOffset(R.dimen.landazo_core_typing_circle_distance)
    /**
     * The centre of the first circle, so a radius up to 1.4 × circleRadius still fits inside the
     * left edge.
     */
    private val spacing: Float = circleRadius * RADIUS_MULTIPLIER

    private val typingInterpolator: TypingInterpolator by lazy { TypingInterpolator() }

    /**
     * Each circle is drawn at full radius until its animator's first update.
     */
    internal var animatedRadiusDark: Float = circleRadius
    internal var animatedRadiusMedium: Float = circleRadius
    internal var animatedRadiusLight: Float = circleRadius

    private val isRtl: Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    init {
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        paint.color = getColorFromCustomAttr()
    }

    private fun getColorFromCustomAttr(): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.landazo_core_typing_circle_color, typedValue, true)
        val color = typedValue.data
        // TypedValue data stays 0 when the attribute does not resolve, and is also 0 for fully
        // transparent black. Either case falls back to charcoal grey.
        return if (color == 0) ContextCompat.getColor(context, R.color.landazo_core_charcoal_grey) else color
    }

    fun cancelAnimation() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise restart the loop.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()

        // Removing update listeners stops the child animators from writing radii and invalidating
        // the view.
        darkRadiusAnimator?.removeAllUpdateListeners()
        mediumRadiusAnimator?.removeAllUpdateListeners()
        lightRadiusAnimator?.removeAllUpdateListeners()

        animatorSet = null
        darkRadiusAnimator = null
        mediumRadiusAnimator = null
        lightRadiusAnimator = null
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Alpha is set before each draw on the shared Paint. The faintest circle goes on the left
        // in LTR and on the right in RTL, and the opaque one on the opposite side.
        paint.alpha = OPACITY_LOW
        if (isRtl) {
            canvas?.drawCircle(circleRadius * 4 + spacing + circleDistance * 2, height / 2f, animatedRadiusLight, paint)
        } else {
            canvas?.drawCircle(spacing,  height / 2f, animatedRadiusLight, paint)
        }
        paint.alpha = OPACITY_MEDIUM
        // Centres are at spacing, 2r + spacing + d and 4r + spacing + 2d. For r 5 and d 8 that
        // gives 7, 25 and 43.
        canvas?.drawCircle(circleRadius * 2 + spacing + circleDistance, height / 2f, animatedRadiusMedium, paint)
        paint.alpha = OPACITY_HIGH
        if (isRtl) {
            canvas?.drawCircle(spacing, height / 2f, animatedRadiusDark, paint)
        } else {
            canvas?.drawCircle(circleRadius * 4 + spacing + circleDistance * 2, height / 2f, animatedRadiusDark, paint)
        }
    }

    override fun onMeasure(originWidthMeasureSpec: Int, originHeightMeasureSpec: Int) {
        // Width is 6 × spacing truncated plus two gaps. For r 5 and d 8 that is 6 × 7 + 16 = 58
        // px.
        val arbitraryDefaultWidth = NUMBER_OF_SPACES * spacing.toInt()
        val totalDivisionsWidth = circleDistance * (NUMBER_OF_CIRCLES - 1)

        val width = arbitraryDefaultWidth + totalDivisionsWidth
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)

        val height = context.resources.getDimensionPixelOffset(R.dimen.landazo_core_typing_height)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun startAnimation() {
        // Repeated calls while the set is started or running do nothing, so only one loop exists
        // at a time.
        if (animatorSet?.isStarted != true && animatorSet?.isRunning != true) {
            animatorSet?.cancel()
            animatorSet = AnimatorSet()
            darkRadiusAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = ANIMATION_DURATION
                interpolator = typingInterpolator
                addUpdateListener(DarkRadiusUpdateListener(this, this@TypingView))
            }

            mediumRadiusAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = ANIMATION_DURATION
                // The middle circle starts 150 ms after the dark one and the light circle 300 ms
                // after it. One pass of the set therefore lasts 900 ms.
                startDelay = ANIMATION_HIGH_RADIUS_DELAY
                interpolator = typingInterpolator
                addUpdateListener(MediumRadiusUpdateListener(this, this@TypingView))
            }

            lightRadiusAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = ANIMATION_DURATION
                startDelay = ANIMATION_MEDIUM_RADIUS_DELAY
                interpolator = typingInterpolator
                addUpdateListener(LightRadiusUpdateListener(this, this@TypingView))
            }

            animatorSet?.playTogether(
                darkRadiusAnimator,
                mediumRadiusAnimator,
                lightRadiusAnimator
            )

            // Each time the set ends it restarts with a 400 ms start delay, giving a pause between
            // pulses.
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animatorSet?.startDelay = ANIMATION_BETWEEN_DELAY
                    animatorSet?.start()
                }
            })
            animatorSet?.start()
        }
    }
}
