/*
 * Performs one of ten deferred actions on the single object b, chosen by the integer a. Any value
 * above 8 reaches the picture-store branch. Each branch casts b to what it needs, so the code and
 * the object must match. The branches cover query reporting, an empty window layout, player
 * errors, back-callback registration, a token refresh failure with a fixed code, ending a session
 * and firing a completion event, restarting a monitor, and saving a picture.
 */
package androidx.room

import android.Manifest

import androidx.compose.material3.carousel.a_2
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

import com.google.android.material.motion.MaterialBackOrchestrator
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.verizon.ads.VideoPlayer
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.verizon.ads.videoplayer.VerizonVideoPlayer

import io.embrace.android.embracesdk.internal.anr.EmbraceAnrService

import org.prebid.mobile.rendering.mraid.methods.MraidStorePicture
import org.prebid.mobile.rendering.sdk.ManagersResolver

/**
 * Runs one of several deferred callbacks, selected by [a], on the object [b].
 */
class l_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                (b as QueryInterceptorStatement).let { qq ->
                    qq.d.onQuery(qq.b, qq.e);
                }
            }
            // Delivers a layout with no display features to the consumer.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (b as Consumer<WindowLayoutInfo>).let { itValue ->
                    itValue.accept(WindowLayoutInfo(emptyList()))
                }
            }
            2 -> (b as VerizonVideoPlayer).let { itValue ->
                @Suppress("UNCHECKED_CAST")
                (itValue.b as HashSet<VideoPlayer.VideoPlayerListener>).forEach { listener -> listener.onError(itValue) }
            }
            3 -> (b as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            4 -> (b as OnRefreshTokenResponse).let { itOnRefreshTokenResponse ->
                itOnRefreshTokenResponse.onError(-21)
            }
            5 -> (b as AuthManager).let { itAuthManager ->
                itAuthManager.u()
            }
            // Finishes the session in M only when it is set, then clears M, so a second run finds
            // null and does nothing.
            6 -> (b as VASTVideoView).let { itView ->
                itView.M?.let { adSession ->
                    adSession.finish()
                    itView.M = null
                    VASTVideoView.R_2.d("Finished OMSDK Ad Session.")
                }
            }
            // Any throwable from complete is logged here, so it does not reach the thread running
            // this task.
            7 -> {
                val logger = VerizonNativeVideoComponent.C
                (b as VerizonNativeVideoComponent).r?.let { mediaEvents ->
                    try {
                        mediaEvents.complete()
                        logger.d("Fired OMSDK complete event.")
                    } catch (e: Throwable) {
                        logger.e("Error occurred firing OMSDK complete event.", e)
                    }
                }
            }
            // Resets the state in d first, and only then starts the monitoring thread in h.
            8 -> (b as EmbraceAnrService).let { itEmbraceAnrService ->
                itEmbraceAnrService.d.resetState()
                itEmbraceAnrService.h.startMonitoringThread()
            }
            else -> (b as MraidStorePicture).let {
                val jsInterface = it.b
                try {

                    val deviceManager = ManagersResolver.getInstance().deviceManager

                    // Without write permission, the script gets an error and return leaves run
                    // before anything is stored.
                    if (!deviceManager.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        jsInterface.onError("store_picture", "storePicture")
                        return

                    }

                    deviceManager.storePicture(it.c)
                } catch (e: Exception) {
                    // An exception from the resolver or from the save is reported to the script
                    // and also logged with a prefixed message.
                    jsInterface.onError("Failed to store picture", "storePicture")
                    a_2.g(e, StringBuilder("Failed to store picture: "), "MraidStorePicture")
                }

            }
        }
    }
}
