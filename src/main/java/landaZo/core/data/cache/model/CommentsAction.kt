/*
 * Pairs a comment with the kind of action applied to it, plus an optional untyped payload.
 */
package landaZo.core.data.cache.model

import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

data class CommentsAction(
    val commentsActionType: CommentsActionType,
    val comment: Comment,
    val payload: Any? = null
)
