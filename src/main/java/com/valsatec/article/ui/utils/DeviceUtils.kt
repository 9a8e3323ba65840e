/*
 * Reports whether picture-in-picture can be used by combining two checks: the device must
 * advertise the system feature, and the app-ops state for this package must be MODE_ALLOWED.
 */
package com.valsatec.article.ui.utils

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import androidx.core.content.ContextCompat

object DeviceUtils {
    fun isPictureInPictureEnabled(context: Context): Boolean {
        val hasPictureInPictureFeature = context
            .packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

        // A missing AppOpsManager makes the comparison null against MODE_ALLOWED, so the result is
        // false.
        val appOpsManager = ContextCompat.getSystemService(context, AppOpsManager::class.java)
        val isAllowedInAppOps = appOpsManager?.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Binder.getCallingUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED

        return hasPictureInPictureFeature && isAllowedInAppOps
    }
}

/** True for the release build type of the article UI library. */
fun isReleaseBuild(): Boolean = !com.valsatec.article.ui.BuildConfig.DEBUG
