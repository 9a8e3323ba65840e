// Stand-in for the module SDK's notification description built from a push payload.
package com.valsatec.android.module.modulesdk.notifications

import androidx.core.app.NotificationCompat

class ModuleNotificationInfo(val notificationId: Int, val builder: NotificationCompat.Builder)
