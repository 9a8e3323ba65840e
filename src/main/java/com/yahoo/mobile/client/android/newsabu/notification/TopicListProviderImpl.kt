/*
 * A fixed catalogue of two HEADLINES news push topics and no user topics. It is built once per
 * instance and returned unchanged by both getters.
 */
package com.yahoo.mobile.client.android.newsabu.notification

class TopicListProviderImpl : TopicListProvider() {

    /**
     * Both topics have defaultVersion 3050, so isDefault() is true for them. Neither is fixed, so
     * their shown state follows isSubscribed and any pending requests.
     */
    private val pushTopicList: List<PushTopic> = listOf(
            PushTopic(
                    id = "hknewsapp_breaking",
                    type = PushTopicType.NEWS,
                    alias = TopicListProvider.TopicAlias.HEADLINES,
                    defaultVersion = 3050,
                    isFixed = false,
                    isInMbox = true
            ),
            PushTopic(
                    id = "hknewsapp_tv",
                    type = PushTopicType.NEWS,
                    alias = TopicListProvider.TopicAlias.HEADLINES,
                    defaultVersion = 3050,
                    isFixed = false,
                    isInMbox = true
            )
    )

    private val userTopicList: List<UserTopic> = emptyList()

    override fun getPushTopicList(): List<PushTopic> = pushTopicList

    override fun getUserTopicList(): List<UserTopic> = userTopicList
}
