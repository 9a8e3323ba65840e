/*
 * Sends the create-message-success analytics event for the current post. It differs from the
 * post-clicked action only in event type and takes its parent id the same way, at construction.
 */
package landaZo.core.presentation.flow.comment

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal class TrackPostCommentSuccessfullyEventAction(
    private val viewModel: CommentCreationViewModel,
    private val parentId: String
) {
    suspend fun run() {
        viewModel.sendEventUseCase.sendEvent(
            eventType = AnalyticsEventType.CREATE_MESSAGE_SUCCESSFULLY,
            inParam = SendEventUseCase.InParam(
                postId = viewModel.currentPostId,
                parentId = parentId
            )
        )
    }
}
