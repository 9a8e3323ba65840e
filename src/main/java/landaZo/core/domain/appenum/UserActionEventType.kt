package landaZo.core.domain.appenum

/**
 * What the user asked for when a conversation screen is opened, so the screen can carry it on.
 */
enum class UserActionEventType {
    ADD_COMMENT,
    REPLY_COMMENT,
    EDIT_COMMENT,
    OPEN_BLITZ
}
