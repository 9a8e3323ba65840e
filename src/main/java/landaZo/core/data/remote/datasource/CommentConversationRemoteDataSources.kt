package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.model.ConversationCounters
import landaZo.core.data.api.service.CommentService
import landaZo.core.data.api.service.ConversationService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.ConversationCountersRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import retrofit2.HttpException

/** Comment calls; failures are thrown to the use cases, which report them. */
internal class CommentRemoteDataSourceImpl @Inject constructor(private val commentService: CommentService) :
    CommentRemoteDataSource {
    /**
     * Mapped with an empty users map, so commentUser is null and only the root comment is
     * returned.
     */
    override suspend fun createComment(postId: String, request: CreateCommentRequest): Comment =
        RemoteMapper.CommentMapper.toDomain(commentService.createCommentAsync(postId, request).await())

    override suspend fun editComment(postId: String, request: EditCommentRequest): Comment =
        RemoteMapper.CommentMapper.toDomain(commentService.editCommentAsync(postId, request).await())

    /**
     * With no rank block in the answer, a RankInfo is built from the request: rank 1 gives
     * RankInfo(null, null, 1).
     */
    override suspend fun rankComment(postId: String, request: RankCommentRequest): RankInfo =
        commentService.rankComment(postId, request).await().rank ?: RankInfo(null, null, request.rank)

    /**
     * The share link is the answer's reference field.
     */
    override suspend fun getShareLink(postId: String, request: ActionCommentRequest): String =
        commentService.getShareLink(postId, request).await().reference

    /**
     * The answer is discarded; returning at all means the call worked.
     */
    override suspend fun deleteComment(postId: String, request: ActionCommentRequest) {
        commentService.deleteComment(postId, request).await()
    }

    override suspend fun reportComment(postId: String, request: ActionCommentRequest) {
        commentService.reportComment(postId, request).await()
    }

    override suspend fun muteUser(postId: String, request: MuteUserRequest) {
        // muteUser and typingComment receive a raw Response, so a non-2xx status is turned into an
        // HttpException by hand. The body is ignored.
        val response = commentService.muteUser(postId, request).await()
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun typingComment(postId: String, request: landaZo.core.data.remote.model.requests.TypingCommentRequest) {
        val response = commentService.typingComment(postId, request).await()
        if (!response.isSuccessful) throw HttpException(response)
    }

    /**
     * Only the signature is returned from the signing answer.
     */
    override suspend fun cloudinarySign(postId: String, request: landaZo.core.data.remote.model.requests.CloudinaryLoginRequest): String =
        commentService.cloudinarySign(postId, request).await().signature
}

internal class ConversationRemoteDataSourceImpl @Inject constructor(private val conversationService: ConversationService) :
    ConversationRemoteDataSource {
    override suspend fun readConversation(postId: String, request: ReadConversationRequest): Conversation =
        RemoteMapper.ConversationMapper.toDomain(conversationService.readConversationAsync(postId, request).await())

    /**
     * Only the data field of the realtime answer is returned.
     */
    override suspend fun readRealtimeData(postId: String, request: landaZo.core.data.remote.model.requests.RealtimeRequest) =
        conversationService.readRealtimeDataAsync(postId, request).await().data

    override suspend fun conversationCounters(
        postId: String,
        conversationIds: List<String>
    ): LandaZoResponse<Map<String, ConversationCounters>> = try {
        // Counters come back keyed by conversation id, for the ids sent in the request.
        LandaZoResponse.Success(
            conversationService.commentsCountersAsync(postId, ConversationCountersRequest(conversationIds)).await().counts
        )
    } catch (e: Exception) {
        debugHandlingException(e)
    }

    /** Asks the server to extract the article's data again; only success or failure comes back. */
    override suspend fun updateExtractData(postId: String, conversationId: String) =
        conversationService.async(postId, landaZo.core.data.remote.model.requests.AsyncRequest(conversationId)).await()
}
