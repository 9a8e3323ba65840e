package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import landaZo.core.domain.model.RealTimeInfo

/**
 * Drives the real-time bar of the pre-conversation: the "typing now" row and the new-comments
 * (blitz) row inside [realTimeLayout]. Only one row shows at a time, as the last [setViewState]
 * said. A tap on the bar opens the conversation through the matching callback. Animations end when
 * the lifecycle is destroyed.
 */
internal class RealTimeAnimationController(
    lifecycle: Lifecycle,
    private val realTimeLayout: View,
    @IdRes typingLayoutId: Int,
    @IdRes typingViewId: Int,
    @IdRes typingCountId: Int,
    @IdRes blitzId: Int,
    private val onBlitzClicked: () -> Unit,
    private val onTypingClicked: () -> Unit,
) {
    companion object {
        private const val FADE_DURATION: Long = 250
    }

    private val typingLayout: View = realTimeLayout.findViewById(typingLayoutId)
    private val typingView: View = realTimeLayout.findViewById(typingViewId)
    private val typingCountView: View = realTimeLayout.findViewById(typingCountId)
    private val blitzView: View = realTimeLayout.findViewById(blitzId)

    private var currentType: RealTimeViewType? = null

    init {
        // Nothing is shown until a state arrives.
        realTimeLayout.visibility = View.GONE
        realTimeLayout.setOnClickListener {
            if (currentType == RealTimeViewType.BLITZ) onBlitzClicked() else onTypingClicked()
        }
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) cancelRealTimeAnimations()
            },
        )
    }

    /** Shows the row of the given type and hides the other one. */
    fun setViewState(info: RealTimeInfo) {
        currentType = info.realTimeType
        when (info.realTimeType) {
            RealTimeViewType.TYPING -> {
                typingLayout.visibility = View.VISIBLE
                typingCountView.visibility = View.VISIBLE
                blitzView.visibility = View.GONE
                (typingView as? TypingView)?.startAnimation()
            }
            RealTimeViewType.BLITZ -> {
                (typingView as? TypingView)?.cancelAnimation()
                typingLayout.visibility = View.GONE
                blitzView.visibility = View.VISIBLE
            }
            null -> hideLayoutInPreConversation()
        }
    }

    /** Fades the bar in; a bar already showing stays as it is. */
    fun showLayoutInPreConversation() {
        if (realTimeLayout.visibility == View.VISIBLE && realTimeLayout.alpha == 1f) return
        realTimeLayout.animate().cancel()
        realTimeLayout.alpha = 0f
        realTimeLayout.visibility = View.VISIBLE
        if (currentType == RealTimeViewType.TYPING) (typingView as? TypingView)?.startAnimation()
        realTimeLayout.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null)
    }

    /** Fades the bar out and stops the typing dots. */
    fun hideLayoutInPreConversation() {
        if (realTimeLayout.visibility != View.VISIBLE) return
        (typingView as? TypingView)?.cancelAnimation()
        realTimeLayout.animate().cancel()
        realTimeLayout.animate().alpha(0f).setDuration(FADE_DURATION).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    realTimeLayout.visibility = View.GONE
                }
            },
        )
    }

    /** Stops every animation at once and hides the bar without fading. */
    fun cancelRealTimeAnimations() {
        (typingView as? TypingView)?.cancelAnimation()
        realTimeLayout.animate().setListener(null)
        realTimeLayout.animate().cancel()
        realTimeLayout.visibility = View.GONE
        currentType = null
    }
}
