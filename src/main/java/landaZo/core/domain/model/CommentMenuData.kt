package landaZo.core.domain.model

/** What the menu of a comment offers the current user. */
data class CommentMenuData(
    val comment: Comment,
    val isOwner: Boolean,
    val isShareable: Boolean,
    val isMuteable: Boolean
)
