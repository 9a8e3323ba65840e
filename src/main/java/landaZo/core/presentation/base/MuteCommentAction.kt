/*
 * Records a mute click for a comment, then runs the mute use case with the comment id and the view
 * model's current post id.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.model.Comment
import landaZo.core.domain.usecase.MuteCommentUseCase

internal class MuteCommentAction(
    private val commentId: String,
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment
) {

    suspend fun run() {
        // Tracking runs before the mute call, so the click is recorded even if muting then fails.
        viewModel.trackCommentMuteClicked(comment = comment)
        viewModel.muteCommentUseCase.execute(
            params = MuteCommentUseCase.InParams(
                commentId,
                viewModel.currentPostId
            )
        )
    }
}
