package landaZo.common

/** Which SDK view an action comes from. */
enum class SPViewSourceType {
    PRE_CONVERSATION,
    CONVERSATION
}
