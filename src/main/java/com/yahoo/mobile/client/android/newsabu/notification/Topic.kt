package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context

/**
 * A defaultVersion of 0 or below means not default; 3050 makes isDefault() true.
 */
interface Topic {
    /**
     * The provider's ById lookups match on this, and the first match wins.
     */
    val id: String

    /**
     * topic具体是指什么
     */
    val alias: TopicListProvider.TopicAlias

    /**
     * 如果是[defaultVersion]大于0，则该topic在版本号为[defaultVersion]的时候为默认订阅
     */
    val defaultVersion: Int

    /**
     * topic如果是固定的
     */
    val isFixed: Boolean

    /**
     * topic是否在Inbox中显示
     */
    val isInMbox: Boolean

    /**
     * 该Topic在对于用户来说的状态
     */
    fun shouldUiShowSubscribed(): Boolean

    /**
     * 当Topic是默认订阅的
     */
    fun isDefault(): Boolean = defaultVersion > 0

    /**
     * The kind of topic as the older settings screens count it: [MessageSubscribeManager.TYPE_USER]
     * for a [UserTopic], else [MessageSubscribeManager.TYPE_TOPIC].
     */
    fun getType(): Int = if (this is UserTopic) MessageSubscribeManager.TYPE_USER else MessageSubscribeManager.TYPE_TOPIC

    /**
     * The name shown for the topic. Topics carry no display name in this list, so it is the id.
     */
    fun getName(context: Context): String = id
}
