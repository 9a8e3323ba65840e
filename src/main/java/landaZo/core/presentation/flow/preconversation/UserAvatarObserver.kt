/*
 * Shows a user's avatar image in the avatar layout and passes the user's id to the conversation
 * adapter to mark the current user.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import android.widget.ImageView
import landaZo.core.R
import landaZo.core.domain.model.User
import landaZo.core.utils.showAvatarImage

internal class UserAvatarObserver(
    private val fragment: PreConversationFragment
) : (User) -> Unit {

    override fun invoke(it: User) {
        fragment.requireView().findViewById<View>(R.id.landazo_core_layout_avatar)
            .apply {
                // The image view is looked up inside the avatar layout, not the whole fragment
                // view.
                context?.let { _ ->
                    showAvatarImage(
                        context,
                        it.imageId,
                        findViewById<ImageView>(R.id.landazo_core_avatar)
                    )
                }
            }
        // A null id leaves the adapter's current user unchanged, as does a null adapter.
        it.id?.let { id ->
            fragment.conversationAdapter?.updateCurrentUserId(id)
        }
    }
}
