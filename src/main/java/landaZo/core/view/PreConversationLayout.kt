/*
 * Tracks whether this ConstraintLayout is on screen and reports its height after each layout. On
 * every scroll change in its window's view tree it checks getGlobalVisibleRect and compares the
 * result with the last known state. Only the transitions reach the registered
 * PreConversationVisibilityListener: a one-time first appearance, later reappearances and
 * disappearances. Listeners are stored by the register methods, and events raised before
 * registration are not replayed. onDestroyView removes the scroll listener that init adds and
 * drops both callbacks.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import landaZo.common.SpotLayoutListener

internal class PreConversationLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    private var spotLayoutListener: SpotLayoutListener? = null

    private var layoutVisibilityListener: PreConversationVisibilityListener? = null

    /**
     * Latched once the first appearance is reported and never reset, so the first-time callback
     * fires at most once per instance.
     */
    private var firstTimeVisible = false
    /**
     * Last known on-screen state. Comparing it with the current check detects edges, so repeated
     * scroll events in the same state fire nothing.
     */
    private var preConversationShown = false

    private val scrollChangedListener: ViewTreeObserver.OnScrollChangedListener

    init {
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            // getGlobalVisibleRect is true when any part of the view is visible. This branch is
            // checked first, so the first appearance reports only the first-time callback and not
            // also the became-visible callback.
            if (!firstTimeVisible && getGlobalVisibleRect(Rect())) {
                layoutVisibilityListener?.onPreConversationFirstTimeVisible()
                firstTimeVisible = getGlobalVisibleRect(Rect())
                preConversationShown = getGlobalVisibleRect(Rect())
            } else if (!preConversationShown && getGlobalVisibleRect(Rect())) {
                layoutVisibilityListener?.onPreConversationBecameVisible()
                preConversationShown = getGlobalVisibleRect(Rect())
            } else if (preConversationShown && !getGlobalVisibleRect(Rect())) {
                layoutVisibilityListener?.onPreConversationBecomeInvisible()
                preConversationShown = getGlobalVisibleRect(Rect())
            }
        }
        // This fires for scrolls anywhere in the view tree, not only scrolls of this view. That is
        // why visibility is re-checked on each event.
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    fun isPreConversationShown(): Boolean = preConversationShown

    /**
     * After this no callbacks are delivered. The two flags keep their last values, so
     * isPreConversationShown still answers.
     */
    fun onDestroyView() {
        layoutVisibilityListener = null
        spotLayoutListener = null
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * Despite the name, the listener receives all three transitions, not only the first
     * appearance.
     */
    fun onFirstTimeVisibleForUserListener(listener: PreConversationVisibilityListener) {
        layoutVisibilityListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reported on every layout pass, even when changed is false, so the listener can get the
        // same height repeatedly.
        spotLayoutListener?.heightDidChange(height)
    }

    fun registerSpotLayoutListener(listener: SpotLayoutListener) {
        this.spotLayoutListener = listener
    }
}
