package com.yahoo.mobile.client.android.abu.follow.model

/**
 * How often the user is notified about a followed item.
 */
enum class NotificationFrequency {
    NONE,
    ALL,
}
