package com.yahoo.mobile.client.android.abu.follow.model

/**
 * Types of follow items.
 */
enum class FollowType(val value: String) {
    /**
     * value is a string key kept separate from the constant's name.
     */
    TV_CHANNEL("tv-channel"),
    CONTENT_PROVIDER("content-provider")
}
