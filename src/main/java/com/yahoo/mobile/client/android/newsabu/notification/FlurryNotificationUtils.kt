/*
 * Converts an incoming FCM message into a Flurry message when Flurry recognizes it, then logs its
 * receipt. It shows the message as a notification unless FlurryNotifyControlManager's stored
 * setting turns display off.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context
import com.flurry.android.marketing.messaging.FlurryMessaging
import com.flurry.android.marketing.messaging.notification.FlurryMessage
import com.google.firebase.messaging.RemoteMessage

object FlurryNotificationUtils {

    /**
     * Handle flurry's msg and shows [com.flurry.android.marketing.messaging.notification.FlurryMessage]
     *
     * @return FlurryMessage
     */
    fun handleFlurryMessaging(context: Context, remoteMessage: RemoteMessage): FlurryMessage? {
        if (FlurryMessaging.isFlurryMessage(remoteMessage)) {
            val flurryMessage = FlurryMessaging.convertFcmMessageToFlurryMessage(remoteMessage)
            // A message that fails conversion falls through to the null return, and nothing is
            // logged.
            if (flurryMessage != null) {
                FlurryMessaging.logNotificationReceived(flurryMessage)

                // Shows notification if it is allowed.
                if (FlurryNotifyControlManager.getShouldShowNotify(context)) {
                    FlurryMessaging.showNotification(context, flurryMessage)
                }
                // Returned even when display is off, so callers still learn that the message was
                // Flurry's.
                return flurryMessage
            }
        }
        return null
    }
}
