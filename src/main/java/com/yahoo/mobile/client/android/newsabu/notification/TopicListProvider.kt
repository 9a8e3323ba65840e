/*
 * Supplies push and user topic lists through two abstract getters and builds lookups on them. A
 * lookup by id returns the first match or null. A lookup by alias returns the matches, or null
 * instead of an empty list. Each lookup calls the getter again, so it sees whatever list the
 * subclass returns at that moment.
 */
package com.yahoo.mobile.client.android.newsabu.notification

/**
 * 提供所有类型的topic的list
 */
abstract class TopicListProvider {

    /**
     * 用于标记各个对应具体功能的alias
     */
    enum class TopicAlias {
        HEADLINES// Top News
    }

    abstract fun getPushTopicList(): List<PushTopic>

    abstract fun getUserTopicList(): List<UserTopic>

    /**
     * 获取[id]指定的Push Topic
     * 如果没有，返回null
     */
    open fun getPushTopicById(id: String): PushTopic? = getPushTopicList().firstOrNull { it.id == id }

    /**
     * Push topic中符合[alias]的topic的list
     * 如果没有，返回null
     */
    open fun getPushTopicsByAlias(alias: TopicAlias): List<PushTopic>? =
            getPushTopicList().filter { it.alias == alias }.let {
                // An empty match becomes null, so callers check for null, not for emptiness.
                if (it.isEmpty()) {
                    null
                } else {
                    it
                }
            }

    /**
     * 获取[id]指定的User Topic
     * 如果没有，返回null
     */
    open fun getUserTopicById(id: String): UserTopic? = getUserTopicList().firstOrNull { it.id == id }

    /**
     * User Topic中符合[alias]的topic的list
     * 如果没有，返回null
     */
    open fun getUserTopicsByAlias(alias: TopicAlias): List<UserTopic>? = getUserTopicList().filter { it.alias == alias }.let {
        if (it.isEmpty()) {
            null
        } else {
            it
        }
    }

    /**
     * With the default provider this gives "PushTopic:[hknewsapp_breaking: false, hknewsapp_tv:
     * false]", then a newline and "UserTopic:[]".
     */
    fun debugString() =
            "PushTopic:${getPushTopicList().joinToString(prefix = "[", postfix = "]", transform = { "${it.id}: ${it.isSubscribed}" })}" +
                    "\nUserTopic:${getUserTopicList().joinToString(prefix = "[", postfix = "]", transform = { "${it.id}: ${it.isSubscribed}" })}"
}
