package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

/**
 * Use Case class for creating link to share comment.
 */
class GetShareLinkUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
) : BaseUseCase<GetShareLinkUseCase.InParams, String>() {

    /**
     * Only postId is passed on its own; messageId and parentId go inside the request. There is no
     * LandaZoResponse wrapper, so failures surface however the repository signals them.
     */
    override suspend fun execute(
        params: InParams,
    ): String =
        commentRepository.getShareLink(
            params.postId,
            ActionCommentRequest(
                messageId = params.messageId,
                parentId = params.parentId,
            ),
        )

    class InParams(val postId: String, val messageId: String, val parentId: String)
}
