/*
 * Ranks a comment on a post. It builds a RankCommentRequest from the comment's id and the
 * operation's value, sends it through CommentRepository, and returns the RankInfo the repository
 * gives back.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.Comment
import landaZo.core.domain.repository.CommentRepository

class RankCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<RankCommentUseCase.InParams, RankInfo>() {

    override suspend fun execute(params: InParams): RankInfo {
        val data = RankCommentRequest(
            commentId = params.comment.id,
            rank = params.operation.value
        )
        return commentRepository.rankComment(params.postId, data)
    }

    /**
     * The whole Comment is passed in, but execute reads only its id.
     */
    class InParams(
        val postId: String,
        val comment: Comment,
        val operation: RankOperation
    )
}
