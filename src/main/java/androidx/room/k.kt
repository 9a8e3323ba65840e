/*
 * Performs one of eight deferred actions on the object b, chosen by the integer a. Any value above
 * 6 reaches the location branch. Most branches forward to a single method. Branch 6 works out
 * whether the device looks rooted and caches the answer.
 */
package androidx.room

import android.content.Context
import android.location.Location

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.StringAndLogHelpers
import androidx.core.location.LocationManagerCompat

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.valsatec.article.ui.view.ArticleView

import io.embrace.android.embracesdk.internal.anr.EmbraceAnrService
import io.embrace.android.embracesdk.internal.envelope.resource.DeviceImpl
import io.embrace.android.embracesdk.internal.isEmulator

import java.io.File

/**
 * Runs one of several deferred callbacks, selected by [a], on the object [b].
 */
class k(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            // Reports the statement's stored SQL b and argument list e to its callback d.
            0 -> {
                (b as QueryInterceptorStatement).let { qq ->
                    qq.d.onQuery(qq.b, qq.e);
                }
            }
            1 -> AppCompatDelegate.e(b as Context)
            2 -> DefaultAnalyticsCollector.e0(b as DefaultAnalyticsCollector)
            // Reports failure with the fixed code -21.
            3 -> (b as OnRefreshTokenResponse).let { itOnRefreshTokenResponse ->
                itOnRefreshTokenResponse.onError(-21)
            }
            4 -> (b as ArticleView).let { itArticleView ->
                itArticleView.handleArticleContentLoaded()
            }
            5 -> (b as EmbraceAnrService).let { itEmbraceAnrService ->
                itEmbraceAnrService.h.stopMonitoringThread()
            }
            // An answer already cached in b.jailbroken is used as it is, so the file checks run
            // only while that value is null.
            6 -> (b as DeviceImpl).let { itDeviceImpl ->
                val jailbroken = itDeviceImpl.b.jailbroken
                if (jailbroken != null) {
                    itDeviceImpl.isJailbroken = jailbroken
                } else {
                    // an emulator is never reported as jailbroken; otherwise look for an "su" binary
                    itDeviceImpl.isJailbroken = if (isEmulator(itDeviceImpl.systemInfo)) {
                        false
                    } else {
                        // For each path in h, appends "su" and checks whether that file exists.
                        // any stops at the first hit, so with three paths and a match in the
                        // first, only one file is checked.
                        itDeviceImpl.h.any { File(StringAndLogHelpers.concat(it, "su")).exists() }
                    }

                    // Storing the result sends later runs down the cached branch above.
                    itDeviceImpl.b.jailbroken = itDeviceImpl.isJailbroken
                }
            }
            else ->
            (b as LocationManagerCompat.e_2).let { transport ->
                // clear field
                transport.f = null
                // The null location is delivered only after f has been cleared.
                transport.onLocationChanged(null as Location?)
            }
        }
    }
}
