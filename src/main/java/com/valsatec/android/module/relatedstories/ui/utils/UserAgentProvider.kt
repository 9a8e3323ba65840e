/*
 * Builds one user-agent string in the constructor and stores it; userAgent returns that stored
 * value. The string joins the package name and version, Build release, ID, device, manufacturer
 * and model, then the screen diagonal in inches and pixel size. The form is "(package/version;
 * Android/release; id; device; manufacturer; model; inches; HxW)".
 */
package com.valsatec.android.module.relatedstories.ui.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.DeadObjectException
import android.os.TransactionTooLargeException
import android.util.DisplayMetrics
import android.view.WindowManager
import com.yahoo.mobile.client.share.apps.IUserAgentProvider

internal class UserAgentProvider(context: Context) : IUserAgentProvider {
    override val userAgent: String
        get() = _ua

    private val _ua: String

    init {
        // Stays "unknown" if the lookup throws a tolerated exception. With no PackageManager it
        // becomes null, which the builder writes as "null".
        var appVersion: String? = "unknown"
        val appName = context.packageName
        val pm: PackageManager? = context.packageManager
        if (pm != null) {
            try {
                val appInfo = pm.getPackageInfo(
                    context.packageName,
                    0
                )
                appVersion = appInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // ignore
            } catch (e: RuntimeException) {
                // rethrow unless caused by DeadObjectException or TransactionTooLargeException
                val cause = e.cause
                // A RuntimeException is rethrown unless its cause is DeadObjectException or
                // TransactionTooLargeException, in which case the version keeps its earlier value.
                if (!(cause is DeadObjectException || cause is TransactionTooLargeException)) {
                    throw e
                }
            }
        } else {
            appVersion = null
        }
        val androidOsVersion = Build.VERSION.RELEASE
        val androidOsBuild = Build.ID
        val androidOsDeviceName = Build.DEVICE
        val androidOsDeviceManufacturer = Build.MANUFACTURER
        val androidOsDeviceModel = Build.MODEL
        val sb = StringBuilder(128)
        sb.append("(")
        sb.append(appName)
        sb.append('/')
        sb.append(appVersion)
        sb.append("; Android/")
        sb.append(androidOsVersion)
        sb.append("; ")
        sb.append(androidOsBuild)
        sb.append("; ")
        sb.append(androidOsDeviceName)
        sb.append("; ")
        sb.append(androidOsDeviceManufacturer)
        sb.append("; ")
        sb.append(androidOsDeviceModel)
        sb.append("; ")
        // Without a default display these defaults are appended as "0.0; -1x-1".
        var screenWidthPixels = -1
        var screenHeightPixels = -1
        var screenSizeInches = 0.0
        val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        if (display != null) {
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            screenWidthPixels = metrics.widthPixels
            screenHeightPixels = metrics.heightPixels
            val widthInches =
                (screenWidthPixels / metrics.xdpi).toDouble()
            val heightInches =
                (screenHeightPixels / metrics.ydpi).toDouble()
            // Diagonal by Pythagoras, rounded to two decimals. For example, 1080x2400 pixels at
            // 400 dpi gives 2.7 and 6.0 inches, so sqrt(43.29) is about 6.5795, which rounds to
            // 6.58.
            screenSizeInches = Math.sqrt(
                Math.pow(
                    widthInches,
                    2.0
                ) + Math.pow(heightInches, 2.0)
            )
            screenSizeInches =
                Math.round(screenSizeInches * 100).toDouble() / 100
            // After the swap, width holds the shorter side in either orientation.
            val portrait = screenWidthPixels <= screenHeightPixels
            if (!portrait) {
                val swap = screenWidthPixels
                screenWidthPixels = screenHeightPixels
                screenHeightPixels = swap
            }
        }
        sb.append(screenSizeInches).append("; ")
        // Written as longer by shorter side, so the 1080x2400 example always appends "2400x1080".
        sb.append(screenHeightPixels).append('x').append(screenWidthPixels)
        sb.append(")")
        _ua = sb.toString()
    }
}
