package com.quatador.mobile.privacy

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Identifiers of the app and device sent with privacy requests and logs.
 */
internal object Identifiers {
    @JvmStatic
    val locale: String
        get() = Locale.getDefault().toLanguageTag()

    @JvmStatic
    fun getApplicationVersionName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** App and device facts that help tell where a log came from. */
    @JvmStatic
    fun getDebugIdentifiers(context: Context): Map<String, String> = mapOf(
        "appid" to context.packageName,
        "appver" to getApplicationVersionName(context),
        "os" to "android",
        "osver" to Build.VERSION.RELEASE.orEmpty(),
        "model" to Build.MODEL.orEmpty()
    )
}
