/*
 * Runnable that casts target to a type chosen by kind and performs one fixed action on it, so one
 * class serves as a posted task for many unrelated owners. Kind and target must agree, or the cast
 * throws ClassCastException when run. Any kind outside 0 to 7 is handled as the MraidResize case.
 * Two of the cases catch any Throwable so that their failures are logged rather than thrown out of
 * run.
 */
package androidx.activity

import android.widget.ImageView

import androidx.room.QueryInterceptorDatabase

import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.quatador.mobile.shadowfax.NotifyTaskRunner
import com.quatador.mobile.shadowfax.PostNotificationTask
import com.verizon.ads.vastcontroller.VASTVideoView
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

import io.embrace.android.embracesdk.internal.capture.aei.AeiDataSourceImpl
import io.embrace.android.embracesdk.internal.logging.InternalErrorType

import org.prebid.mobile.rendering.mraid.methods.MraidResize

class h_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val executor = target as ComponentActivity.d
                val pending = executor.b
                // The pending task runs at most once: it is cleared after running, so a second run
                // does nothing. It is cleared only if run returns normally.
                if (pending != null) {
                    pending.run()
                    executor.b = null
                }
            }
            // Only passes the BEGIN EXCLUSIVE TRANSACTION text with an empty argument list to
            // onQuery; no other call is made here.
            1 -> {
                (target as QueryInterceptorDatabase).c.onQuery("BEGIN EXCLUSIVE TRANSACTION", emptyList())
            }
            2 -> {
                DownloadHelper.g(target as DownloadHelper)
            }
            3 -> {
                DashMediaSource.b(target as DashMediaSource)
            }
            4 -> {
                NotifyTaskRunner.runTask(target as PostNotificationTask)
            }
            5 -> {
                val logger = VASTVideoView.logger
                val events = (target as VASTVideoView).mediaEvents
                // A pause is reported only when media events exist, and any Throwable from it is
                // logged and swallowed.
                if (events != null) {
                    try {
                        events.pause()
                        logger.d("Fired OMSDK pause event.")
                    } catch (e: Throwable) {
                        logger.e("Error occurred firing OMSDK pause event.", e)
                    }
                }
            }
            6 -> {
                val viewController = target as StreamFragment
                // Link detection runs only for a supported view type, with the message box and a
                // true flag.
                if (viewController.mViewTypeSupported) {
                    viewController.streamPresenter.detectAndResolveLink(viewController.messageBox, true)
                }
            }
            7 -> {
                target as AeiDataSourceImpl
                // Any failure during processing is logged as a warning, then tracked as
                // ENABLE_DATA_CAPTURE, then swallowed.
                try {
                    target.b()
                } catch (exc: Throwable) {
                    target.e.logWarning(
                        "AEI - Failed to process AEIs due to unexpected error",
                        exc
                    )
                    target.e.trackInternalError(
                        InternalErrorType.ENABLE_DATA_CAPTURE,
                        exc
                    )
                }
            }
            else -> {
                val srcView = (target as MraidResize).f

                // Only an ImageView source is cleared, by showing the transparent system colour;
                // other views are left as they are.
                if (srcView is ImageView) {
                    srcView.setImageResource(android.R.color.transparent)
                }
            }
        }
    }

}
