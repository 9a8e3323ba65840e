/*
 * Marks a comment as viewed by passing the post id and comment id from InParams to
 * CommentRepository.markCommentsAsViewed.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

class MarkedViewedCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<MarkedViewedCommentUseCase.InParams, Unit>() {

    /**
     * The output type is Unit and the body is a block, so any value the repository returns is
     * dropped.
     */
    override suspend fun execute(params: InParams) {
        commentRepository.markCommentsAsViewed(params.postId, params.commentId)
    }

    class InParams(
        val postId: String,
        val commentId: String
    )
}
