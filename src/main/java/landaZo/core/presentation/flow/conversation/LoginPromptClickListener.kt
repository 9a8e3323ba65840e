/*
 * Forwards taps on the login prompt to the fragment's view model, passing the fragment's context
 * and its conversation params.
 */
package landaZo.core.presentation.flow.conversation

import android.view.View

internal class LoginPromptClickListener(
    private val conversationFragment: ConversationFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        with(conversationFragment) { viewModel.loginPromptClicked(requireContext(), conversationParams) }
    }
}
