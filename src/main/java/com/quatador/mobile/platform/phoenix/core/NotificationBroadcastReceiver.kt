/*
 * Receives the yes and no actions of an auth notification and passes the whole intent to
 * AccountKeyAuthService as queued work, ignoring every other action.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * [BroadcastReceiver] for handling push notification broadcast.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("intent_action_notification_yes" == intent.action || "intent_action_notification_no" == intent.action) {
            AccountKeyAuthService.enqueueWork(context, intent)
        }
    }

    companion object {

        const val TAG = "NotificationBroadcastReceiver"
    }
}
