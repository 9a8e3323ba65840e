package com.yahoo.mobile.client.android.abu.follow.model

/**
 * Whether the user follows an item; UNKNOWN until the server has told.
 */
enum class FollowState {
    TRUE,
    FALSE,
    UNKNOWN,
}
