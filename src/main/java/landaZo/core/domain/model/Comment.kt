/*
 * Comment and conversation models. A Conversation keeps its comment ids in a MutableList, the
 * comments in a MutableMap and its users in another map. Most fields are var, so these objects are
 * updated in place.
 */
package landaZo.core.domain.model

import java.io.Serializable
import landaZo.core.domain.appenum.CommentStatus
import landaZo.core.domain.appenum.CommentType
import landaZo.core.domain.appenum.ContentType

/**
 * Serializable, so a Comment can be put into a Bundle. Its Rank, User, CommentLabels and Content
 * fields are Serializable as well.
 */
data class Comment(
    val id: String,
    var parentId: String? = null,
    var rootComment: String? = null,
    var userId: String? = null,
    var writtenAt: Long = 0,
    var depth: Int = 0,
    var rank: Rank? = null,
    var repliesIds: ArrayList<String>? = null,
    var parentUserName: String? = null,
    var commentUser: User? = null,
    var labels: CommentLabels? = null,
    var edited: Boolean = false,
    val isAutoRejected: Boolean = false,
    val status: CommentStatus? = null,
    val type: CommentType? = null,
    val content: List<Content> = emptyList(),
    var hasNext: Boolean = false,
    var offset: Int = 0,
    var commentRepliesSize: Int = 0,
    var wasSomeRepliesHiden: Boolean = false,
    var totalInnerRepliesCount: Int = 0,
    val strictMode: Boolean = false,
    val published: Boolean = true,
    var isNew: Boolean = false,
    var isViewed: Boolean = false
) : Serializable {
    /**
     * A null currentUserId always gives false, so a comment whose userId is null never matches a
     * caller without an id. When both ids are "u1", the result is true.
     */
    fun isCommentOwner(currentUserId: String?): Boolean = currentUserId != null && userId == currentUserId
}

data class Content(
    val id: String? = null,
    val type: ContentType? = null,
    val text: String? = null,
    val imageId: String? = null,
    val originalUrl: String? = null,
    val originalWidth: Int? = null,
    val originalHeight: Int? = null,
    val previewUrl: String? = null,
    val title: String? = null,
    val description: String? = null
) : Serializable

data class Rank(var ranksUp: Int, var ranksDown: Int, var rankedByCurrentUser: Int) : Serializable

/**
 * Unlike Comment, not Serializable. Its collections are mutable, and data-class copy() copies only
 * references, so a copy shares commentsIds, commentsMapper and users with the original.
 */
data class Conversation(
    val conversationId: String,
    val commentsIds: MutableList<String> = arrayListOf(),
    val commentsMapper: MutableMap<String, Comment> = hashMapOf(),
    var messagesCount: Int = 0,
    val users: MutableMap<String, User> = hashMapOf(),
    val currentUser: User? = null,
    val extractData: ExtractData? = null,
    var hasNext: Boolean = false,
    var offset: Int = 0,
    var sortBy: landaZo.core.data.remote.model.OWConversationSortOption? = null
)

data class ExtractData(
    val description: String? = null,
    val height: Int = 0,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val url: String? = null,
    val width: Int = 0
) : Serializable
