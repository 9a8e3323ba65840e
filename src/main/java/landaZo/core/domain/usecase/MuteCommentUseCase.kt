/*
 * Mutes a user on a post. The user id is wrapped in a MuteUserRequest body, and that body is
 * passed to CommentRepository.muteComment together with the post id.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

class MuteCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<MuteCommentUseCase.InParams, Unit>() {

    class InParams(val userId: String, val postId: String)

    /**
     * The output type is Unit, so any result from muteComment does not reach the caller.
     */
    override suspend fun execute(params: InParams) {
        val data = MuteUserRequest(userId = params.userId)
        commentRepository.muteComment(params.postId, data)
    }
}
