/*
 * Casts mCommand to a different type in each of its nine branches, so the object must fit mCode or
 * run fails at the cast. Any code outside 0 to 7 takes the TV tab branch. Code 0 is the profile
 * write that f_2 code 0 runs on its own executor.
 */
package androidx.profileinstaller

import android.content.Context
import android.os.PowerManager
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.quatador.mobile.platform.phoenix.core.PhoenixDialogs
import com.quatador.mobile.platform.phoenix.core.R
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.verizon.ads.VideoPlayer
import com.verizon.ads.videoplayer.VerizonVideoPlayer
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import io.embrace.android.embracesdk.internal.Systrace
import io.embrace.android.embracesdk.internal.capture.thermalstate.ThermalStateDataSource
import io.embrace.android.embracesdk.internal.capture.thermalstate.a_2
import io.embrace.android.embracesdk.internal.capture.thermalstate.b_2
import io.embrace.android.embracesdk.internal.ndk.EmbraceNdkService

/**
 * Runs one of several deferred actions on [mCommand], selected by [mCode].
 */
class g_2(val mCommand: Any, val mCode: Int) : Runnable {
    override fun run() {
        when (mCode) {
            0 -> ProfileInstaller.writeProfile(mCommand as Context)
            1 -> {
                val player = mCommand as VerizonVideoPlayer
                // Unlike f_2 code 2, listeners here get only onLoaded.
                for (listener in player.b as Set<VideoPlayer.VideoPlayerListener>) {
                    listener.onLoaded(player)
                }
            }
            2 -> (mCommand as OnRefreshTokenResponse).onError(-21)
            3 -> {
                val view = mCommand as View
                PhoenixDialogs.showTitledDialog(view.context, view.context.getString(R.string.phoenix_unable_to_use_this_account), view.context.getString(R.string.phoenix_try_again_error))
            }
            4 -> {
                val frag = mCommand as PrivacySettingsFragment
                // The loader is hidden and the list re-enabled, then any current error dialog is
                // dismissed before another is shown.
                frag.binding.privacySettingsLoader.setVisibility(View.GONE)
                frag.binding.privacySettingsListView.setEnabled(true)
                frag.dismissErrorDialog()
                frag.showErrorDialog(false)
            }
            5 -> {
                val bar = mCommand as ContentLoadingProgressBar
                bar.b = false
                bar.a = -1L
                bar.setVisibility(View.GONE)
            }
            6 -> {
                val ds = mCommand as ThermalStateDataSource
                // endSynchronous sits in finally, so the trace section closes even if registration
                // throws.
                try {
                    Systrace.startSynchronous("thermal-service-registration")
                    ds.c = a_2(ds)
                    // With no PowerManager nothing is registered, though ds.c has already been
                    // replaced by the new listener.
                    val powerMgr = ds.d.value as PowerManager?
                    if (powerMgr != null) {
                        val executor = b_2(ds)
                        val listener = ds.c
                        // ds.c is read into a local so the null check and the registration use the
                        // same value.
                        if (listener != null) {
                            powerMgr.addThermalStatusListener(executor, listener)
                        }
                    }
                } finally {
                    Systrace.endSynchronous()
                }
            }
            7 -> {
                val worker = mCommand as EmbraceNdkService
                worker.h()
            }
            else -> {
                // Every other code, negatives included, defers the now-playing feature cue for the
                // TV tab fragment.
                TvTabFragment.showNowPlayingFeatureCueDeferred(mCommand as TvTabFragment)
            }
        }
    }
}
