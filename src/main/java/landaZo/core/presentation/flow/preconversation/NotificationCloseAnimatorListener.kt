/*
 * Ends the notification close animation: detaches all animator listeners, then sets the
 * notification layout to GONE.
 */
package landaZo.core.presentation.flow.preconversation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import landaZo.core.R

internal class NotificationCloseAnimatorListener(
    private val fragment: PreConversationFragment,
    private val animator: ValueAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // This also removes this listener itself, so a reused animator will not repeat this
        // cleanup.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        fragment.requireView().findViewById<View>(R.id.landazo_core_notification_layout).visibility =
            View.GONE
    }
}
