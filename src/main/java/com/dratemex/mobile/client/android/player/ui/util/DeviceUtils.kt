/*
 * Reports whether picture-in-picture can be used, and it is true only when the device offers the
 * feature and the app-ops check for this package returns MODE_ALLOWED.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import androidx.core.content.ContextCompat

object DeviceUtils {
    fun isPictureInPictureEnabled(context: Context): Boolean {
        val pictureInPictureFeature = context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        val appOpsManager = ContextCompat.getSystemService(context, AppOpsManager::class.java)
        // If the AppOpsManager service is missing, the safe call yields null, null is not equal to
        // MODE_ALLOWED, and the result is false.
        val appInPipModeEnabled = appOpsManager?.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Binder.getCallingUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED
        // Both conditions are needed, because the device can offer the feature while the user has
        // turned it off for this app.
        return pictureInPictureFeature && appInPipModeEnabled
    }
}
