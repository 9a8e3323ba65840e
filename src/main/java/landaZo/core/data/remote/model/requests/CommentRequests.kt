/*
 * Request bodies for conversation reads and comment actions, in the server's camelCase keys.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.AdditionalCommentData
import landaZo.core.data.remote.model.ContentType
import landaZo.core.data.remote.model.MetaData
import landaZo.core.data.remote.model.OWConversationSortOption

/**
 * offset and count select the page. sortBy goes out as the enum's lowercase name.
 */
data class ReadConversationRequest(
    @SerializedName("offset") val offset: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("sortBy") val sortBy: OWConversationSortOption,
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("extractData") val extractData: Boolean,
    @SerializedName("depth") val depth: Int
)

data class CreateCommentRequest(
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("conversationId") val conversationId: String?,
    @SerializedName("content") val content: List<ContentType>,
    @SerializedName("metadata") val metadata: MetaData,
    @SerializedName("additionalData") val additionalData: AdditionalCommentData?
)

/**
 * Same body as a new comment, plus messageId naming the comment being edited.
 */
data class EditCommentRequest(
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("conversationId") val conversationId: String?,
    @SerializedName("content") val content: List<ContentType>,
    @SerializedName("metadata") val metadata: MetaData,
    @SerializedName("additionalData") val additionalData: AdditionalCommentData?,
    @SerializedName("messageId") val messageId: String
)

/**
 * The Kotlin names differ from the wire: commentId is sent as messageId, and rank as operation.
 */
data class RankCommentRequest(@SerializedName("messageId") val commentId: String, @SerializedName("operation") val rank: Int)

/**
 * One body serves share link, delete and report, naming the comment and its optional parent.
 */
data class ActionCommentRequest(@SerializedName("messageId") val messageId: String, @SerializedName("parentId") val parentId: String?)

data class MuteUserRequest(@SerializedName("userId") val userId: String)

data class ConversationCountersRequest(@SerializedName("conversationIds") val conversationIds: List<String>)
