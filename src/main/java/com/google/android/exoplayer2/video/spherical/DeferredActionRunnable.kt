/*
 * Runs one of seven deferred UI or SDK upkeep actions selected by kind, casting target to the type
 * that action needs. Kinds 0 to 2 and 4 forward to a single call. Kind 3 may make a content
 * loading progress bar visible, kind 5 unregisters a thermal status listener, and any other kind
 * prunes native crash files. The caller must pair target with the matching kind, since a mismatch
 * throws ClassCastException.
 */
package com.google.android.exoplayer2.video.spherical

import android.os.PowerManager
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.bottomappbar.BottomAppBar
import com.dratemex.mobile.client.android.player.ui.ReplayControlView
import io.embrace.android.embracesdk.internal.anr.ndk.EmbraceNativeThreadSamplerService
import io.embrace.android.embracesdk.internal.capture.thermalstate.ThermalStateDataSource
import io.embrace.android.embracesdk.internal.ndk.EmbraceNdkService
import io.embrace.android.embracesdk.internal.ndk.a_2
import io.embrace.android.embracesdk.internal.ndk.b_2
import java.io.File
import java.util.LinkedList

public class DeferredActionRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            }
            1 -> {
                BottomAppBar.a(target as View)
            }
            2 -> {
                ReplayControlView.updateReplayButton(target as ReplayControlView)
            }
            3 -> {
                val contentLoadingProgressBar = target as ContentLoadingProgressBar
                // c is cleared first. The bar is then shown only while d is false, with the
                // current time stored in a just before setVisibility(0), which is View.VISIBLE.
                contentLoadingProgressBar.c = false
                if (!contentLoadingProgressBar.d) {
                    contentLoadingProgressBar.a = System.currentTimeMillis()
                    contentLoadingProgressBar.setVisibility(0)
                }
            }
            4 -> {
                (target as EmbraceNativeThreadSamplerService).a()
            }
            5 -> {
                val thermalStateDataSource = target as ThermalStateDataSource
                val statusListener = thermalStateDataSource.c
                // When c is already null nothing happens, so a repeated run does nothing.
                if (statusListener != null) {
                    // If d yields no PowerManager, the listener is not unregistered, yet c is
                    // still set to null.
                    val powerManager = thermalStateDataSource.d.value as PowerManager?
                    if (powerManager != null) {
                        powerManager.removeThermalStatusListener(statusListener)
                    }
                    thermalStateDataSource.c = null
                }
            }
            else -> {
                val embraceNdkService = target as EmbraceNdkService
                val nativeCrashService = embraceNdkService.j
                val internalEmbraceLogger = embraceNdkService.i
                val sortNativeCrashes = nativeCrashService.sortNativeCrashes(true)
                // Delete the leading crash files so that only four stay cached
                val excessCount = sortNativeCrashes.size - 4
                // i is used only by the second cleanup loop further down.
                var i = 0
                if (excessCount > 0) {
                    val linkedList = LinkedList<File>(sortNativeCrashes)
                    var deleteIndex = 0
                    while (true) {
                        if (deleteIndex >= excessCount) {
                            break
                        }
                        try {
                            val file = linkedList.get(deleteIndex)
                            // A delete that returns false still advances deleteIndex, so that file
                            // is skipped silently. Only a thrown exception stops the loop, and it
                            // leaves the later excess files in place.
                            if (linkedList.get(deleteIndex).delete()) {
                                internalEmbraceLogger.logDebug("Native crash file ${file.name} removed from cache")
                            }
                            deleteIndex++
                        } catch (e: Exception) {
                            internalEmbraceLogger.logError("Failed to delete native crash from cache.", e)
                            break
                        }
                    }
                }
                // Independently of the limit above, files returned by d(a_2()) and then by
                // d(b_2()) are deleted whenever e returns false for them. Failed deletes are
                // ignored.
                for (file in embraceNdkService.d(a_2())) {
                    if (!EmbraceNdkService.e(file)) {
                        file.delete()
                    }
                }
                val files = embraceNdkService.d(b_2())
                val length = files.size
                while (i < length) {
                    val file2 = files[i]
                    if (!EmbraceNdkService.e(file2)) {
                        file2.delete()
                    }
                    i++
                }
            }
        }
    }
}
