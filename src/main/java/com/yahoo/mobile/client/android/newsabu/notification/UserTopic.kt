/*
 * A notification topic whose subscription is marked by a stored guid, and whose shown state lets a
 * pending request override that guid.
 */
package com.yahoo.mobile.client.android.newsabu.notification

data class UserTopic(
  override val id: String,
  override val alias: TopicListProvider.TopicAlias,
  override val defaultVersion: Int = 0,
  override val isFixed: Boolean = false,
  override val isInMbox: Boolean,
  val isGuidCheckEnabled: Boolean,
  var guid: String? = null
): Topic, RequestableTopic() {
  val isSubscribed get() = guid != null
  /**
   * Fixed topics always show as subscribed. Otherwise a pending Subscribe or Unsubscribe request
   * decides, and with no request the guid decides.
   */
  override fun shouldUiShowSubscribed() = when {
    isFixed -> true
    else -> when(getRequestState()) {
      com.yahoo.mobile.client.android.newsabu.notification.Request.Subscribe -> true
      com.yahoo.mobile.client.android.newsabu.notification.Request.Unsubscribe -> false
      com.yahoo.mobile.client.android.newsabu.notification.Request.None -> isSubscribed
    }
  }
}
