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

    /** What the device tells the privacy server about itself: its locale and the privacy library. */
    @JvmStatic
    fun getDeviceIdentifiers(context: Context): Map<String, String> = mapOf(
        Stub.Request.DEVICE_LOCALE to locale,
        Stub.Request.SOURCE to Stub.Request.SOURCE_ANDROID,
        Stub.Request.SOURCE_VERSION to Stub.Request.SOURCE_VERSION_VALUE,
        Stub.Request.APPLICATION_SOURCE_VERSION to getApplicationVersionName(context)
    )

    /**
     * The privacy server's namespace (the consent host is consent.<namespace>.example); the
     * System property privacy.namespace sets it, else the app's package name is used.
     */
    @JvmStatic
    fun getNamespace(context: Context): String =
        System.getProperty("privacy.namespace") ?: context.packageName.substringAfterLast('.')
}
