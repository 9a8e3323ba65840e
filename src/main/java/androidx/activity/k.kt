/*
 * Runnable that picks one of four actions by kind: back handling on an activity, a first-quartile
 * video event, hiding a FrameLayout, or capturing app and disk metadata. The two longer actions
 * live in private helpers. onBackPressed1 lets two exact framework exception messages pass
 * silently and rethrows everything else. scan copies versions and the install date onto the
 * metadata service, then fills m with disk usage. On a normal return m always holds a DiskUsage,
 * at worst one with only free bytes.
 */
package androidx.activity

import android.os.Process
import android.os.StatFs
import android.os.storage.StorageManager
import android.view.View
import android.widget.FrameLayout

import androidx.room.m_2

import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent

import io.embrace.android.embracesdk.internal.capture.metadata.DiskUsage
import io.embrace.android.embracesdk.internal.capture.metadata.EmbraceMetadataService
import io.embrace.android.embracesdk.internal.logging.InternalErrorType
import io.embrace.android.embracesdk.internal.payload.EnvelopeResource

private fun onBackPressed1(activity: ComponentActivity) {
    try {
        // Runs the superclass back handling of the activity.
        ComponentActivity.`access$onBackPressed$s1027565324`(activity)
    } catch (e: IllegalStateException) {
        // Only this exact message is ignored, so a back press after state saving is dropped; any
        // other IllegalStateException is rethrown.
        if (e.message != "Can not perform this action after onSaveInstanceState") {
            throw e
        }
    } catch (e: NullPointerException) {
        // Messages are compared verbatim, so only this precise null-handler NullPointerException
        // is swallowed, and any reworded one is rethrown.
        if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
            throw e
        }
    }
}

// Stores app/OS versions and the install date, then records the disk usage.
private fun scan(prefs: EmbraceMetadataService) {
    prefs.d.appVersion = (prefs.h.value as EnvelopeResource).appVersion
    prefs.d.osVersion = (prefs.h.value as EnvelopeResource).osVersion
    // The install date is set once, from the clock at the first scan, and kept on later scans.
    if (prefs.d.installDate == null) {
        prefs.d.installDate = prefs.f.now()
    }
    val storageStats = prefs.l.value as StatFs
    // Free bytes are read even when disk usage capture is disabled, because the fallback DiskUsage
    // below needs them.
    val freeBytes: Long = storageStats.freeBytes
    if (prefs.c.autoDataCaptureBehavior.isDiskUsageCaptureEnabled) {
        val storageStatsManager = prefs.b.value
        val pm = prefs.a.packageManager
        val packageName = prefs.a.packageName
        val usedSpace = try {
            // If the package name is null, !! throws a NullPointerException, which the catch below
            // logs and tracks like any other failure.
            val packageInfo = pm.getPackageInfo(packageName!!, 0)
            if (packageInfo?.packageName != null && storageStatsManager != null) {
                val stats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    packageInfo.packageName,
                    Process.myUserHandle()
                )
                // Used space is the sum of app, data and cache bytes, so 10, 20 and 5 MB give 35
                // MB.
                stats.appBytes + stats.dataBytes + stats.cacheBytes
            } else {
                null
            }
        } catch (e: java.lang.Exception) {
            prefs.g.logError("Error retrieving device disk usage", e)
            prefs.g.trackInternalError(InternalErrorType.DISK_STAT_CAPTURE_FAIL, e)
            null
        }
        // Only a successful query replaces m; a null result keeps any earlier value.
        if (usedSpace != null) {
            prefs.m = DiskUsage(usedSpace, freeBytes)
        }
    }
    // When capture is off or failed and nothing was stored earlier, m gets a DiskUsage with null
    // used space and the current free bytes.
    if (prefs.m == null) {
        prefs.m = DiskUsage(null, freeBytes)
    }
}

class k(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> onBackPressed1(target as ComponentActivity)
            1 -> {
                val player = target as VerizonNativeVideoComponent
                // The quartile event is fired before the follow-up action is handed to runAction.
                player.fireVideoEvent("videoFirstQuartile")
                player.runAction(m_2(player, 4))
            }
            2 -> {
                (target as FrameLayout).visibility = View.GONE
            }
            else -> scan(target as EmbraceMetadataService)
        }
    }
}
