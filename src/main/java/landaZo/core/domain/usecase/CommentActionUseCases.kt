/*
 * Use cases for comment actions, typing and realtime state, each wrapping one or two repository
 * calls with the small mapping it needs. Delete and report send an empty parent id as null, typing
 * builds its target from the stored conversation id, and the removal cases record a conversation
 * id in ConversationTypingRepository. SdkAvailabilityUseCase reads the held config without
 * fetching it. RealtimeUseCase reads the counters, picks an indicator from the availability flags,
 * stores the result through updateRealTimeInfo and then returns the raw data.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CloudinaryLoginRequest
import landaZo.core.data.remote.model.requests.RealtimeRequest
import landaZo.core.data.remote.model.requests.TypingCommentRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.ConversationTypingRepository
import landaZo.core.view.typingview.RealTimeViewType

class DeleteCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<DeleteCommentUseCase.InParams, Unit>() {
    /**
     * ifEmpty turns "" into null and keeps any other id, so parentId "" sends
     * ActionCommentRequest(messageId, null) and "c9" sends it with "c9".
     */
    override suspend fun execute(params: InParams) =
        commentRepository.deleteComment(params.postId, ActionCommentRequest(params.messageId, params.parentId.ifEmpty { null }))

    /**
     * parentId is never null; callers pass an empty string when there is none.
     */
    class InParams(val postId: String, val messageId: String, val parentId: String)
}

class ReportCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<ReportCommentUseCase.InParams, Unit>() {
    /**
     * Same parent mapping as DeleteCommentUseCase; change both together.
     */
    override suspend fun execute(params: InParams) =
        commentRepository.reportComment(params.postId, ActionCommentRequest(params.messageId, params.parentId.ifEmpty { null }))

    class InParams(val postId: String, val messageId: String, val parentId: String)
}

/** Tells the server the user is typing in the post's conversation (or under a parent comment). */
class TypingCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    suspend fun execute(postId: String, parentId: String) {
        val conversationId = sharedPreferencesProvider.getConversationId(postId)
        // With conversation id "conv", parentId "" sends "conv" and parentId "p7" sends "conv:p7".
        commentRepository.typingComment(postId, TypingCommentRequest(if (parentId.isEmpty()) conversationId else "$conversationId:$parentId"))
    }
}

/** The server's signature of an image upload. */
class CloudinarySignUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<CloudinarySignUseCase.InParams, String>() {
    override suspend fun execute(params: InParams) = commentRepository.cloudinarySign(params.postId, params.request)

    class InParams(val postId: String, val request: CloudinaryLoginRequest)
}

class RemoveTypingUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository
) : BaseUseCase<RemoveTypingUseCase.InParams, Unit>() {
    override suspend fun execute(params: InParams) = conversationTypingRepository.removeTyping(params.conversationId)

    class InParams(val conversationId: String)
}

class RemoveBlitzUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository
) : BaseUseCase<RemoveBlitzUseCase.InParams, Unit>() {
    override suspend fun execute(params: InParams) = conversationTypingRepository.removeBlitz(params.conversationId)

    class InParams(val conversationId: String)
}

/** The SDK may run only when the spot's config enables it. */
class SdkAvailabilityUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    /**
     * Only an explicit false disables the SDK: a non-Success config, a missing mobileSdk or a null
     * anywhere in the chain all fall to the true default.
     */
    fun isSdkEnabled(): Boolean =
        (configRepository.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk?.isEnabled ?: true
}

/** One realtime poll: reads the counters and keeps them for the conversation's indicators. */
class RealtimeUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository,
    private val commentRepository: CommentRepository,
    private val getUserIdUseCase: GetUserIdUseCase
) : BaseUseCase<RealtimeUseCase.InParams, RealtimeUseCase.OutParams>() {
    override suspend fun execute(params: InParams): OutParams {
        // If this read throws, nothing is stored below.
        val data = conversationRepository.readRealtimeData(params.postId, RealtimeRequest(params.conversationId, params.timestamp))
        val availability = params.realTimeAvailability
        // Order matters: with both kinds available, typingCounter 3 gives TYPING but 0 gives
        // BLITZ; with only typing available, 0 still gives TYPING; null availability gives null.
        val type = when {
            availability?.isTypingAvailable == true && data.typingCounter > 0 -> RealTimeViewType.TYPING
            availability?.isBlitzAvailable == true -> RealTimeViewType.BLITZ
            availability?.isTypingAvailable == true -> RealTimeViewType.TYPING
            else -> null
        }
        // Stores the chosen type with both counters before returning, so the stored info and the
        // returned data come from the same read.
        commentRepository.updateRealTimeInfo(params.postId, RealTimeInfo(type, data.typingCounter, data.blitzCounter, availability))
        return OutParams(data)
    }

    class InParams(
        val postId: String,
        val conversationId: String,
        val timestamp: Long,
        val realTimeAvailability: RealTimeAvailability?
    )

    /**
     * Carries the raw RealtimeData, not the chosen view type.
     */
    class OutParams(val realtimeData: RealtimeData)
}
