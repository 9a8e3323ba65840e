/*
 * Resizes the fragment's notification layout on every animator frame, so its height follows the
 * animated value.
 */
package landaZo.core.presentation.flow.preconversation

import android.animation.ValueAnimator
import android.view.View
import landaZo.core.R

internal class NotificationLayoutAnimatorListener(
    preConversationFragment: PreConversationFragment
) : ValueAnimator.AnimatorUpdateListener {

    private val mPreConversationFragment: PreConversationFragment =
        preConversationFragment

    override fun onAnimationUpdate(it: ValueAnimator) {
        mPreConversationFragment.requireView().findViewById<View>(R.id.landazo_core_notification_layout).run {
            // The animator must produce Int values, or the cast throws; requestLayout makes the
            // new height get measured and drawn.
            this.layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
    }
}
