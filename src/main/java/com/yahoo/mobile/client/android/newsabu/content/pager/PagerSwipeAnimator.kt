/*
 * Plays a one-time hint that nudges a ViewPager2 sideways and back, showing the user that pages
 * can be swiped. showIfNeeded creates a ValueAnimator whose values drive fakeDragBy frame by
 * frame. A listener disables user input and opens a fake drag on start, then ends the drag and
 * restores input on end or cancel. Only a run that finishes uncancelled stores a flag in
 * SharedStore, which stops later calls from replaying it. clear, also run on ON_DESTROY, cancels
 * and detaches the current animator.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.CycleInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import kotlin.math.abs

class PagerSwipeAnimator(val viewPager: ViewPager2) : LifecycleEventObserver {

    /**
     * fakeDragBy takes deltas, so each frame drags by the difference from this last offset.
     */
    private var oldOffset: Float = 0f
    private var animator: ValueAnimator? = null

    private fun createAnimator() : ValueAnimator {
        val newAnimator = ValueAnimator()
        newAnimator.apply {
            startDelay = ANIMATION_DELAY
            // CycleInterpolator(1f) maps progress t to sin(2πt), so after a 1500 ms delay the
            // value runs 0, 200, 0, -200, 0 over 1500 ms.
            setFloatValues(0f, ANIMATION_OFFSET)
            duration = ANIMATION_DURATION
            repeatMode = ValueAnimator.RESTART
            interpolator = CycleInterpolator(1f)
        }

        return newAnimator
    }

    fun clear() {
        animator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        animator = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            clear()
        }
    }

    fun showIfNeeded() {
        val isAnimationShown = SharedStore.getInstance().getBoolean("key_article_swipe_animation_shown", false)
        val isRunning = animator?.isRunning ?: false
        val itemCount = viewPager.adapter?.itemCount ?: 0
        // Runs only if the hint was never completed, no run is in progress, and a second page
        // exists; a single page or a missing adapter skips it.
        if (!isAnimationShown && !isRunning && itemCount > 1) {
            val isLastPage: Boolean = viewPager.currentItem == itemCount - 1
            clear() // Start animation from a clean state
            animator = createAnimator()
            animator?.apply {
                addUpdateListener { valueAnimator ->
                    val offset = (valueAnimator.animatedValue as Float).let {
                        if (isLastPage) {
                            // swipe right when it's last page
                            abs(it)
                        } else {
                            // swipe left
                            -abs(it)
                        }
                    }
                    // For a middle page, frames at 120 then 180 give offsets -120 and -180, so the
                    // pager is dragged by -60.
                    viewPager.fakeDragBy(offset - oldOffset)
                    oldOffset = offset
                }

                addListener(object : Animator.AnimatorListener {
                    private var isCancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        oldOffset = 0f
                        viewPager.apply {
                            isUserInputEnabled = false
                            if (!isFakeDragging) {
                                beginFakeDrag()
                            }
                        }

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        viewPager.apply {
                            endFakeDrag()
                            isUserInputEnabled = true
                        }
                        // Android calls onAnimationEnd after onAnimationCancel as well, so this
                        // flag keeps a cancelled run from marking the hint as shown.
                        if (!isCancelled) {
                            SharedStore.getInstance().setBoolean("key_article_swipe_animation_shown", true)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isCancelled = true
                        viewPager.apply {
                            endFakeDrag()
                            isUserInputEnabled = true
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                start()
            }
        }
    }

    companion object {
        private const val ANIMATION_DELAY = 1500L
        private const val ANIMATION_DURATION = 1500L
        private const val ANIMATION_OFFSET = 200f
    }
}
