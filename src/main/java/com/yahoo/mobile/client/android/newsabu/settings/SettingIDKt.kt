/*
 * Links settings to notification topics. Only NOTIFICATION_HEADLINES has an alias, so every other
 * SettingID yields no topics and reads as unsubscribed.
 */
@file:JvmName("SettingIDKt")

package com.yahoo.mobile.client.android.newsabu.settings

import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import com.yahoo.mobile.client.android.newsabu.notification.Topic
import com.yahoo.mobile.client.android.newsabu.notification.TopicListProvider
import com.yahoo.mobile.client.android.newsabu.notification.shouldUiShowSubscribed

private val topicAliasMap = mapOf(
    SettingID.NOTIFICATION_HEADLINES to TopicListProvider.TopicAlias.HEADLINES,
)

internal fun SettingID.getTopics(): List<Topic>? {
    val topicProvider = MessageSubscribeManager.getInstance().topicListProvider

    val alias = topicAliasMap[this] ?: return null

    // Push topics for the alias win; user topics are used only when the push lookup returns null.
    return topicProvider.getPushTopicsByAlias(alias) ?: topicProvider.getUserTopicsByAlias(alias)
}

internal fun SettingID.isTopicSubscribed(): Boolean {
    return getTopics()?.shouldUiShowSubscribed() ?: false
}
