/*
 * Profile models: a user's Profile, and a page of their Posts with the Cursor used for paging.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("imageId") val imageId: String?,
    @SerializedName("online") val online: Boolean = false,
    @SerializedName("private") val private: Boolean = false,
    @SerializedName("score") val score: Int = 0,
    @SerializedName("postsCount") val postsCount: Int = 0,
    @SerializedName("likesCount") val likesCount: Int = 0,
    @SerializedName("registered") val registered: Boolean = false,
    @SerializedName("followed") val followed: Boolean = false
)

data class Post(
    @SerializedName("id") val id: String,
    @SerializedName("conversationId") val conversationId: String?,
    @SerializedName("content") val content: List<Content>?,
    @SerializedName("writtenAt") val writtenAt: Long = 0
)

/**
 * Used in both directions: getPosts takes a Cursor, and Posts returns one with offset, count and
 * hasNext.
 */
data class Cursor(
    @SerializedName("offset") val offset: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("hasNext") val hasNext: Boolean
)

/**
 * There is no SerializedName here, so Gson reads the fields by their own names, posts and cursor.
 */
data class Posts(val posts: List<Post>, val cursor: Cursor)
