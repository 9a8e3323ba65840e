package com.yahoo.mobile.client.android.newsabu.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager

/**
 * A [FirebaseMessagingService] that proxies received messages and new tokens to
 * [ShadowfaxSdkManager], the push channel that MessageSubscribeManager runs.
 */
class ManualModeFCMService : FirebaseMessagingService()
{
    /**
     * Lets the base class handle the message first, then passes every message on to the manager.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        super.onMessageReceived(remoteMessage)
        ShadowfaxSdkManager.onMessageReceived(remoteMessage)
    }

    /**
     * The token may be null and is passed on unchanged.
     */
    override fun onNewToken(token: String)
    {
        ShadowfaxSdkManager.onNewToken(token)
    }
}
