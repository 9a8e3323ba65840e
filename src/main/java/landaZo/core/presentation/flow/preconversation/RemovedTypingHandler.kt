/*
 * Forwards the type of a removed real-time typing view to the view model when invoked.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.view.typingview.RealTimeViewType

internal class RemovedTypingHandler(private val fragment: PreConversationFragment) :
    ((RealTimeViewType) -> Unit) {

    override fun invoke(typingViewType: RealTimeViewType) {
        fragment.viewModel.onRemovedTyping(typingViewType)
    }
}
