/*
 * Gson shapes of the answers to conversation reads and comment actions.
 */
package landaZo.core.data.remote.model.responses

import com.google.gson.annotations.SerializedName
import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.CommentRemote
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.UserRemote
import landaZo.core.domain.model.ExtractData

/**
 * conversation is required. user and extractData may be absent, and ConversationMapper adds user
 * to the users map only when its id is not already there.
 */
data class ReadConversationResponse(
    @SerializedName("conversation") val conversation: ConversationRemote,
    @SerializedName("user") val user: UserRemote?,
    @SerializedName("extractData") val extractData: ExtractData?
)

/**
 * comments holds only top-level comments, with replies nested inside. users is keyed by the id
 * that comments carry in userId.
 */
data class ConversationRemote(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("comments") val comments: List<CommentRemote>?,
    @SerializedName("messagesCount") val messagesCount: Int?,
    @SerializedName("hasNext") val hasNext: Boolean?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("users") val users: Map<String, UserRemote>?
)

/**
 * rank may be missing. The data source then builds a RankInfo from the request.
 */
data class RankCommentResponse(@SerializedName("rank") val rank: RankInfo?)

data class ShareLinkResponse(@SerializedName("reference") val reference: String)

data class DeleteCommentResponse(@SerializedName("id") val id: String?, @SerializedName("deleted") val deleted: Boolean?)

/**
 * Counts are keyed by conversation id.
 */
data class ConversationCountersResponse(@SerializedName("counts") val counts: Map<String, ConversationCounters>)
