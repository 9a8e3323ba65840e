/*
 * Plain Parcelable data holding a comment count and a list of comments for one context.
 */
package com.yahoo.mobile.client.android.abu.tv.model.stream

import android.os.Parcelable
import com.yahoo.mobile.client.android.abu.tv.model.User
import kotlinx.parcelize.Parcelize

/**
 * commentsCount is stored separately, so it can differ from comments.size.
 */
@Parcelize
data class CanvassInfo(
    val contextId: String,
    val contextUrl: String? = null,
    val commentsCount: Int,
    val namespace: String,
    val comments: List<Comment> = emptyList()
) : Parcelable {
    @Parcelize
    data class Comment(
        val user: User,
        val createTime: Long,
        val updateTime: Long,
        val message: String
    ) : Parcelable
}
