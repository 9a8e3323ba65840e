/*
 * Callback that asks the fragment's view model to navigate to the full conversation.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.appenum.AdProviderType

internal class NavigateToFullConversationAction(
    private val fragment: PreConversationFragment,
    private val provider: AdProviderType
) : (() -> Unit) {

    override fun invoke() {
        fragment.viewModel.navigateToFullConversation()
    }
}
