/*
 * Adds list helpers for topics. The list shows as subscribed only when every topic does, so an
 * empty list counts as subscribed.
 */
@file:JvmName("TopicKt")

package com.yahoo.mobile.client.android.newsabu.notification

/**
 * 判断是否含有[UserTopic]类型的对象
 */
fun List<Topic>.containsUserTopic() = mapNotNull { it as? UserTopic }.isNotEmpty()

/**
 * **每一个** Topic的状态都为 is subscribed时，该list的status为 is subscribed
 * 否则返回false
 */
fun List<Topic>.shouldUiShowSubscribed(): Boolean {
    forEach {
        if (!it.shouldUiShowSubscribed()) {
            return false
        }
    }
    return true
}
