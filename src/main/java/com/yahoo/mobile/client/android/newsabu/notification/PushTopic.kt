/*
 * Models one push notification topic whose subscribed state in the UI mixes a stored isSubscribed
 * flag with the request queue it inherits from RequestableTopic. A fixed topic always shows as
 * subscribed. Otherwise the newest queued Subscribe or Unsubscribe decides, and isSubscribed
 * counts only when the queue is empty.
 */
package com.yahoo.mobile.client.android.newsabu.notification

 /**
  * As a data class, equals and hashCode use only these constructor properties, including the
  * mutable isSubscribed, and never the inherited request queue.
  */
 data class PushTopic(
    override val id: String,
    // Named apart for Java so it does not clash with Topic.getType().
    @get:JvmName("getPushTopicType")
    val type: PushTopicType,
    override val alias: TopicListProvider.TopicAlias,
    override val defaultVersion: Int = 0,
    override val isFixed: Boolean = false,
    override val isInMbox: Boolean,
    val tag: Any? = null,
    /**
     * 是否已经成功订阅
     */
    var isSubscribed: Boolean = false
) : RequestableTopic(), Topic {

    /**
     * 该topic的display状态
     */
    override fun shouldUiShowSubscribed(): Boolean =
            if (isFixed) true else
                when (getRequestState()) {
                    /**
                     * 如果没有request，此时topic的状态为已订阅/未订阅
                     */
                    Request.None -> isSubscribed
                    /**
                     * 如果request为[Request.Subscribe]，此时状态为**可能会**已订阅（取决于request是否已经被处理）
                     */
                    Request.Subscribe -> true
                    /**
                     * 如果request为[Request.Unsubscribe]，此时状态为**可能不会**已订阅（取决于request是否已经被处理）
                     */
                    Request.Unsubscribe -> false

                }
}
