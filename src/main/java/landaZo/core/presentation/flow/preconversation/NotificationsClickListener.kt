/*
 * Opens the notifications screen for the fragment's current post when the notifications control is
 * clicked.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import landaZo.core.presentation.flow.notifications.NotificationsActivity

class NotificationsClickListener(
    preConversationFragment: PreConversationFragment
) : View.OnClickListener {

    private val mPreConversationFragment:
        PreConversationFragment = preConversationFragment

    override fun onClick(view: View?) {
        mPreConversationFragment.run {
            // Nothing opens when the fragment has no context or its post id is null.
            context?.let { context ->
                postId?.let {
                    NotificationsActivity.start(context, it, themeParams)
                }
            }
        }
    }
}
