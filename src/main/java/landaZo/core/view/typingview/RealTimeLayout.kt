/*
 * A FrameLayout card follows horizontal drags. On release or fling it either flies off the left or
 * right of the screen or animates back to where the drag began. Each touch event goes first to a
 * GestureDetector that handles flings and confirmed taps, then to onTouchEvent's own drag
 * tracking. That tracking shares initialCardPositionX, isBeingDragged and the running animators
 * with runSwipeAnimation. When an off-screen animation ends, the card is put back at its starting
 * x and the swipe listener gets onViewOffScreen. cancelAllAnimations, which also runs on detach,
 * stops both animators and releases the velocity tracker.
 */
package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import landaZo.core.R

internal class RealTimeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ANIMATION_TAP_DURATION: Long = 150
        private const val ANIMATION_SWIPE_DURATION: Long = 600
        private const val ANIMATION_TRANSLATION_DURATION: Long = 200
    }

    /**
     * Read once at construction. The left and right swipe thresholds are thirds of this width.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels

    private var animationCycle: AnimationCycle = AnimationCycle.NO_ANIMATION
    internal var isBeingDragged = false
    private var currentCardAnimator: ObjectAnimator? = null
    private var initialCardPositionX = 0F
    private var lastTouchX = 0F
    private var activePointerId = 0
    private var velocityTracker: VelocityTracker? = null
    private var offScreenAnimator: ValueAnimator? = null

    private var touchEnabled: Boolean = true

    private val gestureDetector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // A left fling only counts once the card's centre is in the left third: with
                // screenWidth 1080, x + width / 2 must be below 360. The target reduces to
                // -(screenWidth - (screenWidth / 2 - width / 2) + width) whatever x is. For width
                // 600 that is -(1080 - 240 + 600) = -1440.
                if (e1.x > e2.x && x + width / 2 < screenWidth / 3.0f) {
                    runSwipeAnimation(
                        ANIMATION_TAP_DURATION,
                        PropertyValuesHolder.ofFloat("x", x, x - (x + (screenWidth - (screenWidth / 2 - width / 2)) + width))
                    ).also { return true }
                }
                // The right fling target is 2x + (screenWidth - (screenWidth / 2 - width / 2)) +
                // width. For screenWidth 1080, width 600 and x 500, that is 1000 + 840 + 600 =
                // 2440.
                if (e1.x < e2.x && cardBeyondRightBorder()) {
                    runSwipeAnimation(
                        ANIMATION_TAP_DURATION,
                        PropertyValuesHolder.ofFloat("x", x, x + (screenWidth - (screenWidth / 2 - width / 2)) + width + x)
                    ).also { return true }
                }
                // Returning false lets onTouchEvent's drag handling process the event.
                return false
            }

            // Fires only once the detector has ruled out a double tap. It reports a click to the
            // swipe listener if one is set.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                swipeListener?.onViewClicked()
                return super.onSingleTapConfirmed(e)
            }
        },
        null,
        true
    )

    /**
     * Holds a single listener: addSwipeListener replaces it and removeListeners clears it. Every
     * call on it is null-safe.
     */
    private var swipeListener: TypingLayoutSwipeListener? = null

    fun addSwipeListener(listener: TypingLayoutSwipeListener) {
        swipeListener = listener
    }

    /**
     * True when the card's centre has passed the last third. With screenWidth 1080 the centre must
     * exceed 720.
     */
    fun cardBeyondRightBorder(): Boolean = x + width / 2 > screenWidth - screenWidth / 3.0f

    /**
     * This detaches end listeners, stops any running animator and drops references. Its end
     * callback no longer fires, so the position and off-screen notice are not applied, but the
     * drag flag is cleared so a new drag can start.
     */
    fun cancelAllAnimations() {
        currentCardAnimator?.removeAllListeners()
        currentCardAnimator?.cancel()
        currentCardAnimator = null

        velocityTracker?.recycle()
        velocityTracker = null

        offScreenAnimator?.removeAllListeners()
        offScreenAnimator?.cancel()
        offScreenAnimator = null
        isBeingDragged = false
    }

    override fun onDetachedFromWindow() {
        cancelAllAnimations()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The gesture detector sees each event before the touchEnabled check. So a fling or
        // confirmed tap is handled even after setTouch(false).
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }
        if (!touchEnabled) {
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // One tracker is reused across gestures and only cleared on each new down.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                } else velocityTracker!!.clear()

                // A new drag starts only when no drag is in progress. It stops a running
                // snap-back, then records the start x, the touch x and the first pointer id for
                // the later move and up handling.
                if (animationCycle == AnimationCycle.NO_ANIMATION && !isBeingDragged) {
                    isBeingDragged = true
                    swipeListener?.onViewStartDrag()
                    currentCardAnimator?.cancel()
                    initialCardPositionX = x
                    lastTouchX = event.getX(event.actionIndex)
                    activePointerId = event.getPointerId(0)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val pointerId = event.getPointerId(event.actionIndex)
                // Velocity is computed in pixels per millisecond and capped at 40.
                velocityTracker?.computeCurrentVelocity(1, 40f)
                val pointerIndex = event.findPointerIndex(activePointerId)
                // findPointerIndex gives -1 when the active pointer is not in this event, and such
                // moves are ignored.
                if (pointerIndex != -1) {
                    val x = event.getX(pointerIndex)
                    val dx = x - lastTouchX
                    velocityTracker?.let {
                        // The card moves by the pointer's offset from lastTouchX plus the current
                        // x-velocity in pixels per millisecond.
                        this.x = this.x + dx + it.getXVelocity(pointerId)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val upPointerIndex = event.actionIndex
                val upPointerId = event.getPointerId(upPointerIndex)
                if (upPointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers, and lastTouchX is reset so the card does not jump.
                    val newPointerIndex = if (upPointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                val startValue = x
                when {
                    // Release in the left third sends the card off to the left over 600 ms, using
                    // the same target formula as the left fling.
                    x + width / 2 < screenWidth / 3.0f -> {
                        val translationX = PropertyValuesHolder.ofFloat("x", startValue, startValue - (x + (screenWidth - (screenWidth / 2 - width / 2)) + width))
                        runSwipeAnimation(ANIMATION_SWIPE_DURATION, translationX)
                    }
                    // Release past the right border sends the card off to the right over 600 ms.
                    cardBeyondRightBorder() -> {
                        val translationX = PropertyValuesHolder.ofFloat("x", startValue, x + (screenWidth - (screenWidth / 2 - width / 2)) + width + startValue)
                        runSwipeAnimation(ANIMATION_SWIPE_DURATION, translationX)
                    }
                    else -> {
                        // Otherwise the card animates back to initialCardPositionX with zero
                        // rotation over 200 ms.
                        currentCardAnimator =
                            ObjectAnimator.ofPropertyValuesHolder(this,
                                PropertyValuesHolder.ofFloat(View.X, initialCardPositionX),
                                PropertyValuesHolder.ofFloat(View.ROTATION, 0f))
                                .setDuration(ANIMATION_TRANSLATION_DURATION)
                        currentCardAnimator?.addListener(ResetViewPositionListener(this))
                        currentCardAnimator?.start()
                    }
                }
            }
            else -> {
                // No-op
            }
        }
        // Every remaining event is consumed so that later move and up events keep arriving at this
        // view.
        return true
    }

    private fun runSwipeAnimation(
        duration: Long,
        positionHolder: PropertyValuesHolder
    ) {
        // This is a plain ValueAnimator with no target object. Its "x" values are applied by the
        // update listener below.
        val animator = ValueAnimator()
        animator.setValues(positionHolder)
        animator.duration = duration
        // Writing translationX as the animated x minus initialCardPositionX places the card at the
        // animated x when initialCardPositionX equals its left edge.
        animator.addUpdateListener { animator ->
            translationX = animator.getAnimatedValue("x") as Float - initialCardPositionX
        }
        animator.addListener(
            object : AnimatorListenerAdapter() {
                // At the end, the drag flag is cleared, the animator reference is dropped, the
                // card is put back at its starting x, and then onViewOffScreen is sent.
                override fun onAnimationEnd(animation: Animator) {
                    isBeingDragged = false
                    offScreenAnimator?.removeAllListeners()
                    offScreenAnimator = null
                    x = initialCardPositionX
                    swipeListener?.onViewOffScreen()
                    super.onAnimationEnd(animation)
                }
            }
        )
        // Keeping the reference lets cancelAllAnimations stop this animator and detach its end
        // listener.
        offScreenAnimator = animator
        offScreenAnimator!!.start()
    }

    fun removeListeners() {
        swipeListener = null
    }

    override fun setBackgroundColor(color: Int) {
        // super is not called. Instead the colour is mixed 15% toward the white resource and used
        // to tint the wrapped current background drawable.
        val primaryWithOpacity = ColorUtils.blendARGB(color, ContextCompat.getColor(context, R.color.landazo_core_white), 0.15F)
        var wrappedBackground = DrawableCompat.wrap(background)
        DrawableCompat.setTint(wrappedBackground, primaryWithOpacity)
    }

    /**
     * Only the drag handling checks this flag. Taps and flings are decided earlier in
     * onTouchEvent.
     */
    fun setTouch(isEnable: Boolean) {
        touchEnabled = isEnable
    }
}
