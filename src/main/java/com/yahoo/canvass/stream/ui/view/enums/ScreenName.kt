package com.yahoo.canvass.stream.ui.view.enums

/**
 * The comment screen on show, as analytics name it: the stream of comments, one comment's replies,
 * or a user's profile.
 */
enum class ScreenName {
    COMMENTS,
    REPLIES,
    USER_PROFILE
}
