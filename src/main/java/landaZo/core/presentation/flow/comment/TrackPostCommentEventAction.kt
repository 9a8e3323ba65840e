/*
 * Sends the comment-post-clicked analytics event for the current post. The parent id is fixed when
 * the action is built rather than read from the view model when it runs.
 */
package landaZo.core.presentation.flow.comment

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal class TrackPostCommentEventAction(
    private val viewModel: CommentCreationViewModel,
    private val parentId: String
) {
    suspend fun run() {
        viewModel.sendEventUseCase.sendEvent(
            eventType = AnalyticsEventType.COMMENT_POST_CLICKED,
            inParam = SendEventUseCase.InParam(
                postId = viewModel.currentPostId,
                parentId = parentId
            )
        )
    }
}
