package com.quatador.mobile.platform.phoenix.core

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Tells whether the user has silenced notifications: the app's notifications are turned off, or Do Not
 * Disturb lets only some (or no) notifications through.
 */
class NotificationSuppressor private constructor() {

    fun isSuppressed(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return true
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            ?: return false
        val filter = manager.currentInterruptionFilter
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL &&
            filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN
    }

    companion object {
        @Volatile
        private var instance: NotificationSuppressor? = null

        @JvmStatic
        fun getInstance(): NotificationSuppressor =
            instance ?: synchronized(this) { instance ?: NotificationSuppressor().also { instance = it } }
    }
}
