package landaZo.core.view.typingview

import android.view.animation.Interpolator
import kotlin.math.sin

enum class AnimationCycle { NO_ANIMATION }

/** Swipe and tap events of the realtime card. */
interface TypingLayoutSwipeListener {
    fun onViewClicked()
    fun onViewStartDrag()
    fun onViewOffScreen()
}

/** Grows a typing dot and shrinks it back within one animation run. */
class TypingInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = sin(Math.PI * input).toFloat()
}

/** Ends a spring-back: the card may be dragged again. */
internal class ResetViewPositionListener(private val layout: RealTimeLayout) : android.animation.AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: android.animation.Animator) {
        layout.isBeingDragged = false
    }
}
