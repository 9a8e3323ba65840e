/*
 * Receives the Prebid SDK's initialization result and reports it. On success it sets
 * PrebidUtils.isPrebidInitialized and logs two analytics events, the second carrying the elapsed
 * time. Any other status logs an error and one failure event.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils

import android.util.Log

import com.quatador.mobile.ads.midemex.Global
import com.quatador.mobile.ads.midemex.analytics.Analytics

import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

class PrebidInitListener(val startTimeMillis: Long, val enableDirectLogging: Boolean) : SdkInitializationListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        if (status == InitializationStatus.SUCCEEDED) {
            // This is the number of milliseconds since the caller took startTimeMillis just before
            // initializeSdk; for example, a start of 1000 and a current time of 1350 give 350.
            val timeEnd = System.currentTimeMillis() - startTimeMillis
            Log.d(PrebidUtils.TAG, "Prebid SDK initialized successfully in $timeEnd!")
            // The flag is set before the analytics calls, so an exception thrown while logging
            // cannot leave it false.
            PrebidUtils.isPrebidInitialized.set(true)
            Global.shared.analytics.logPreBidEvent(
                Analytics.PrebidEvents.PREBID_INIT,
                true,
                true,
                this.enableDirectLogging,
                null,
                null,
                "${status.ordinal}",
                "${status.name}"
            )
            Global.shared.analytics.logPreBidEvent(
                Analytics.PrebidEvents.PREBID_INIT_TIME,
                true,
                true,
                this.enableDirectLogging,
                null,
                "$timeEnd",
                "${status.ordinal}",
                "${status.name}"
            )

        } else {
            // Every status other than SUCCEEDED lands here; its ordinal and name are passed to
            // analytics as strings.
            val error = "Prebid SDK initialization error: $status\n${status.description}"
            Log.e(PrebidUtils.TAG, error)
            Global.shared.analytics.logPreBidEvent(
                Analytics.PrebidEvents.PREBID_FAIL,
                true,
                true,
                this.enableDirectLogging,
                null,
                null,
                "${status.ordinal}",
                "${status.name}"
            )
        }
    }
}
