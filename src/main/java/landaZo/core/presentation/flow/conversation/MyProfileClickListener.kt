/*
 * Forwards taps on the profile control to the fragment's view model, passing the host activity and
 * the fragment's conversation params.
 */
package landaZo.core.presentation.flow.conversation

import android.view.View

internal class MyProfileClickListener(
    private val conversationFragment: ConversationFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        with(conversationFragment) { viewModel.onMyProfileClicked(requireActivity(), conversationParams) }
    }
}
