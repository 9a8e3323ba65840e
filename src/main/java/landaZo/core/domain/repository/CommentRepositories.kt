/*
 * Declares the comment and conversation contracts used by the comment use cases.
 * CommentRepository's suspend methods carry request objects for actions on comments, while its
 * plain methods change or expose locally held conversation and realtime info for a post, which
 * callers watch through the LiveData of the two observe methods. ConversationTypingRepository
 * collects conversation ids whose typing or blitz indicator was removed, and
 * ConversationRepository reads conversations, realtime counters and counters for many
 * conversations at once.
 */
package landaZo.core.domain.repository

import androidx.lifecycle.LiveData
import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo

interface CommentRepository {
    suspend fun createComment(postId: String, request: CreateCommentRequest): Comment
    suspend fun editComment(postId: String, request: EditCommentRequest): Comment
    suspend fun rankComment(postId: String, request: RankCommentRequest): RankInfo
    suspend fun getShareLink(postId: String, request: ActionCommentRequest): String
    suspend fun deleteComment(postId: String, request: ActionCommentRequest)
    suspend fun reportComment(postId: String, request: ActionCommentRequest)
    suspend fun muteComment(postId: String, request: MuteUserRequest)
    /**
     * TypingCommentUseCase sends as the target either the stored conversation id alone or that id
     * and a parent id joined by a colon.
     */
    suspend fun typingComment(postId: String, request: landaZo.core.data.remote.model.requests.TypingCommentRequest)
    suspend fun cloudinarySign(postId: String, request: landaZo.core.data.remote.model.requests.CloudinaryLoginRequest): String
    fun observeLocalConversation(postId: String): LiveData<Conversation>
    fun clearCachedComments(postId: String)
    fun clearNewMessages(postId: String)
    fun updateCommentsData(conversation: Conversation, sortOption: OWConversationSortOption)
    fun markCommentsAsNewAndUpdate(conversation: Conversation, sortOption: OWConversationSortOption)
    fun updateRepliesData(conversation: Conversation)
    fun markCommentsAsViewed(postId: String, commentId: String)
    fun addNewCommentLocally(postId: String, comment: Comment)
    fun addNewReplyLocally(postId: String, comment: Comment)
    fun updateEditedCommentLocally(postId: String, messageId: String, comment: Comment)
    fun removeCommentLocally(postId: String, commentId: String)
    fun observeRealTimeInfo(postId: String): LiveData<RealTimeInfo>
    /**
     * RealtimeUseCase calls this on each execute with the chosen view type, both counters and the
     * availability it was given.
     */
    fun updateRealTimeInfo(postId: String, info: RealTimeInfo)
    fun updateRealTimeInfoAvailability(postId: String, realTimeAvailability: RealTimeAvailability?)
}

interface ConversationTypingRepository {
    /**
     * The result is a Set, so each conversation id appears at most once however often it was
     * removed.
     */
    fun getRemovedTypingConversations(): Set<String>
    fun getRemovedBlitzConversations(): Set<String>
    fun removeTyping(conversationId: String)
    fun removeBlitz(conversationId: String)
}

interface ConversationRepository {
    suspend fun readRealtimeData(postId: String, request: landaZo.core.data.remote.model.requests.RealtimeRequest): landaZo.core.domain.model.RealtimeData
    suspend fun readConversation(postId: String, request: ReadConversationRequest): Conversation
    /**
     * One call covers a list of ids; unlike readConversation, the result is wrapped in
     * LandaZoResponse, so a failure can arrive as an Error value.
     */
    suspend fun conversationCounters(postId: String, conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>>
    suspend fun updateExtractData(postId: String, conversationId: String)
}
