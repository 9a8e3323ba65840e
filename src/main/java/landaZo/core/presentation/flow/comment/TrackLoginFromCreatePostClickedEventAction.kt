/*
 * Sends a login-clicked analytics event for the current post, tagged with the "comment-sign-up"
 * route, and suspends until the use case returns.
 */
package landaZo.core.presentation.flow.comment

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal class TrackLoginFromCreatePostClickedEventAction(private val viewModel: CommentCreationViewModel) {
    suspend fun run() {
        viewModel.sendEventUseCase.sendEvent(
            eventType = AnalyticsEventType.LOGIN_CLICKED,
            inParam = SendEventUseCase.InParam(
                postId = viewModel.currentPostId,
                route = "comment-sign-up"
            )
        )
    }
}
