/*
 * Contracts for comment data. The remote side carries out each comment action for a post from a
 * request object, and returns the saved Comment, new RankInfo, a link string or nothing. The local
 * side keeps a Conversation and its RealTimeInfo for each conversation id, with LiveData that
 * screens can observe.
 */
package landaZo.core.data.source.comment

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealTimeInfo

interface CommentRemoteDataSource {
    suspend fun createComment(postId: String, request: CreateCommentRequest): Comment
    suspend fun editComment(postId: String, request: EditCommentRequest): Comment
    suspend fun rankComment(postId: String, request: RankCommentRequest): RankInfo
    suspend fun getShareLink(postId: String, request: ActionCommentRequest): String
    suspend fun deleteComment(postId: String, request: ActionCommentRequest)
    suspend fun reportComment(postId: String, request: ActionCommentRequest)
    suspend fun muteUser(postId: String, request: MuteUserRequest)
    suspend fun typingComment(postId: String, request: landaZo.core.data.remote.model.requests.TypingCommentRequest)
    suspend fun cloudinarySign(postId: String, request: landaZo.core.data.remote.model.requests.CloudinaryLoginRequest): String
}

/** Conversations held on the device, keyed by conversation id. */
interface CommentLocalDataSource {
    /**
     * A LiveData for each conversation id lets a screen follow changes without polling
     * getConversation.
     */
    fun observeConversation(conversationId: String): LiveData<Conversation>
    /**
     * Nullable, unlike observeConversation, so a caller can tell that no conversation is held for
     * the id.
     */
    fun getConversation(conversationId: String): Conversation?
    fun setConversation(conversationId: String, conversation: Conversation)
    fun clearConversation(conversationId: String)
    fun observeRealTimeInfo(conversationId: String): LiveData<RealTimeInfo>
    fun setRealTimeInfo(conversationId: String, info: RealTimeInfo)
}
