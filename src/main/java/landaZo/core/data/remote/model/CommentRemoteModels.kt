/*
 * Gson shapes for comments read from the server and for comment content sent to it, plus
 * Parcelable holders for reply, edit and create details. CommentRemote nests replies inside
 * itself, and RemoteMapper flattens them. Each content subclass sends its type tag through the
 * base class field.
 */
package landaZo.core.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import landaZo.core.domain.model.AdditionalCommentData
import landaZo.core.domain.model.CommentLabels

/**
 * Only id is non-null. replies nests CommentRemote to any depth.
 */
data class CommentRemote(
    @SerializedName("id") val id: String,
    @SerializedName("parentId") val parentId: String?,
    @SerializedName("rootComment") val rootComment: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("writtenAt") val writtenAt: Long?,
    @SerializedName("depth") val depth: Int?,
    @SerializedName("rank") val rank: RankRemote?,
    @SerializedName("replies") val replies: List<CommentRemote>?,
    @SerializedName("repliesCount") val repliesCount: Int?,
    @SerializedName("totalRepliesCount") val totalRepliesCount: Int?,
    @SerializedName("hasNext") val hasNext: Boolean?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("status") val status: String?,
    @SerializedName("content") val content: List<ContentRemote>?,
    @SerializedName("edited") val edited: Boolean?,
    @SerializedName("isAutoRejected") val isAutoRejected: Boolean?,
    @SerializedName("strictMode") val strictMode: Boolean?,
    @SerializedName("published") val published: Boolean?,
    @SerializedName("additionalData") val additionalData: AdditionalCommentData?
)

/**
 * The JSON url key lands in previewUrl.
 */
data class ContentRemote(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("imageId") val imageId: String?,
    @SerializedName("originalUrl") val originalUrl: String?,
    @SerializedName("originalWidth") val originalWidth: Int?,
    @SerializedName("originalHeight") val originalHeight: Int?,
    @SerializedName("url") val previewUrl: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?
)

/**
 * This shape is read inside comments. RankInfo below has the same fields and is returned by
 * ranking.
 */
data class RankRemote(
    @SerializedName("ranksUp") val ranksUp: Int?,
    @SerializedName("ranksDown") val ranksDown: Int?,
    @SerializedName("rankedByCurrentUser") val rankedByCurrentUser: Int?
)

data class RankInfo(
    @SerializedName("ranksUp") val ranksUp: Int?,
    @SerializedName("ranksDown") val ranksDown: Int?,
    @SerializedName("rankedByCurrentUser") val rankedByCurrentUser: Int?
)

/** Content items of a new or edited comment, serialized with their type tag. */
sealed class ContentType(@SerializedName("type") val type: String)

/**
 * Serializes as type "text" with the text under "text".
 */
class TextContentType(@SerializedName("text") val data: String) : ContentType("text")

/**
 * Serializes as type "animation". The tiny fields go out under the preview keys.
 */
class GifContentType(
    @SerializedName("originalUrl") val original: String?,
    @SerializedName("originalHeight") val originalHeight: Int?,
    @SerializedName("originalWidth") val originalWidth: Int?,
    @SerializedName("previewUrl") val tiny: String?,
    @SerializedName("previewHeight") val tinyHeight: Int?,
    @SerializedName("previewWidth") val tinyWidth: Int?
) : ContentType("animation")

/**
 * height and width go out as originalHeight and originalWidth.
 */
class ImageContentType(
    @SerializedName("imageId") val imageId: String?,
    @SerializedName("publicId") val publicId: String?,
    @SerializedName("originalHeight") val height: Int?,
    @SerializedName("originalWidth") val width: Int?
) : ContentType("image")

/**
 * reply is sent under replyTo as an object holding only the id.
 */
data class MetaData(
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("replyTo") val reply: Reply?,
    @SerializedName("appId") val appId: String?
)

data class Reply(@SerializedName("id") val id: String)


/**
 * Only constructor properties are parcelled. The getters below are aliases under other names.
 */
@Parcelize
class ReplyCommentInfo(
    val rootCommentId: String,
    val conversationId: String,
    val displayName: String,
    val text: String,
    val replyToCommentId: String?,
    val depth: Int
) : Parcelable {
    // parentId returns the root comment, not the comment being answered; replyToId holds that one.
    val parentId: String get() = rootCommentId
    val replyToId: String? get() = replyToCommentId
    val commentCreatorName: String get() = displayName
    val commentLevel: Int get() = depth
}

/**
 * text holds domain Content items, not the outgoing ContentType shapes.
 */
@Parcelize
class EditCommentInfo(
    val labels: CommentLabels?,
    val text: List<landaZo.core.domain.model.Content>,
    val commentId: String
) : Parcelable

@Parcelize
class CreateCommentInfo(val articleTitle: String?, val articleThumbnailUrl: String?) : Parcelable
