package com.yahoo.mobile.client.android.newsabu.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxException

/** What the app hears from [MessagingSdkManager]: registration, messages, token changes. */
interface MessagingSdkManagerListener {
    fun onMessagingSdkManagerInitialized(token: String, isSuccess: Boolean, exception: ShadowfaxException?)

    fun onMessageReceived(remoteMessage: RemoteMessage)

    fun onNewToken(token: String)

    fun isUserMutedAllNotifications(): Boolean
}

/** The end of a topic (un)subscribe request of [MessagingSdkManager]. */
fun interface TopicSubscribeListener {
    fun onComplete(isSubscribe: Boolean, isSuccess: Boolean, exception: ShadowfaxException?)
}

/** The end of a user (un)subscribe or association request of [MessagingSdkManager]. */
fun interface UserSubscribeListener {
    fun onComplete(isSubscribe: Boolean, isSuccess: Boolean, userSubscription: UserSubscription, exception: ShadowfaxException?)
}
