/*
 * Loads a conversation through the view model's use case and passes its extracted data back to the
 * view model. Top-level loads also send a LOADED analytics event.
 */
package landaZo.core.presentation.base

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.domain.usecase.SendEventUseCase

internal class GetConversationDataAction(
    private val viewModel: BaseConversationViewModel,
    private val params: GetConversationUseCase.InParams
) {

    suspend fun run() {
        val out = viewModel.conversationUseCase.execute(params)
        viewModel.handleExtractData(out.extractData)

        // Only a request with no parentId sends LOADED, carrying the current post id and the
        // returned message count. The event is sent through viewModel.execute after the data has
        // been handled.
        if (params.parentId == null) {
            viewModel.execute {
                viewModel.sendEventUseCase.sendEvent(
                    AnalyticsEventType.LOADED, SendEventUseCase.InParam(
                        postId = viewModel.currentPostId,
                        messageCount = out.conversation.messagesCount
                    )
                )
            }
        }
    }
}
