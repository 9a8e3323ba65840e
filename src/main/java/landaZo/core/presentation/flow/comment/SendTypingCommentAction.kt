/*
 * Reports typing on the current post with the reply's parent id, or an empty string when no reply
 * is set.
 */
package landaZo.core.presentation.flow.comment

internal class SendTypingCommentAction(private val viewModel: CommentCreationViewModel) {
    suspend fun run() {
        viewModel.typingCommentUseCase.execute(
            viewModel.currentPostId,
            viewModel.replyCommentInfo?.parentId ?: ""
        )
    }
}
