package com.yahoo.mobile.client.android.newsabu.notification.request

/**
 * Defines notification groups used by notifications.
 */
enum class NotificationGroup(val groupId: String, val maxNum: Int) {

    // The default one.
    GROUP_DEFAULT("group_default", 10)
    /**
     * The semicolon closes the entry list; add new groups above it.
     */
    ;
}
