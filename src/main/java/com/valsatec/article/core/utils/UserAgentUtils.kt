package com.valsatec.article.core.utils

import android.content.Context
import android.os.Build

/** User agent of the article SDK's requests: app package and version, then the device. */
object UserAgentUtils {
    fun createUserAgentString(context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "unknown"
        return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }
}
