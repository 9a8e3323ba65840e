/*
 * Sends the Taboola visible and available beacons for a native ad, so that each one is marked as
 * fired only after it succeeds. fireImpression starts one IO coroutine that requests both URLs at
 * the same time and then records whether both worked. An atomic flag stops a second run while one
 * is still active. Beacons that failed are sent again on a later call.
 */
package com.quatador.mobile.ads.midemex.models.taboola

import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaNativeAd
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil
import com.quatador.mobile.ads.midemex.models.SMAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@StabilityInferred(parameters = 0)
class SMTaboolaNativeAd(val adUnitString: String, val tblAd: TaboolaNativeAd) : SMAd() {
    // flags to indicate if beacon urls have been fired
    @Volatile private var impressionFired = false
    @Volatile private var availableBeaconFired = false
    @Volatile private var visibleBeaconFired = false
    /**
     * getAndSet(true) lets only the first caller through until the coroutine resets this flag.
     */
    private val impressionInProgress = AtomicBoolean(false)

    fun fireImpression() {
        // If impressionFired is true, the method returns before touching the atomic flag.
        if (impressionFired || impressionInProgress.getAndSet(true)) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val visibleBeaconDeferred = async {
                // Skipped if an earlier run succeeded. If visible worked but available failed,
                // only available is sent again.
                if (!visibleBeaconFired) {
                    fireBeaconUrl(this@SMTaboolaNativeAd.tblAd.placement?.events?.visible) { visibleBeaconFired = it }
                }
            }

            val availableBeaconDeferred = async {
                if (!availableBeaconFired) {
                    fireBeaconUrl(this@SMTaboolaNativeAd.tblAd.placement?.events?.available) { availableBeaconFired = it }
                }
            }

            // Wait for both to finish
            visibleBeaconDeferred.await()
            availableBeaconDeferred.await()

            // Mark complete
            impressionFired = (visibleBeaconFired && availableBeaconFired)
            impressionInProgress.compareAndSet(true, false)
        }
    }

    private fun fireBeaconUrl(beaconUrl: String?, callback: (Boolean) -> Unit) {
        // A null or empty URL sends nothing and never calls the callback, so its flag stays false.
        if (!TextUtils.isEmpty(beaconUrl)) {
            run {
                try {
                    val client = OkHttpClient()
                    val request = Request.Builder()
                        .url(beaconUrl!!)
                        .build()
                    // The call blocks an IO thread. A non-2xx status reports false without sending
                    // telemetry.
                    val response: Response = client.newCall(request).execute()
                    response.use {
                        callback(response.isSuccessful)
                    }
                } catch (e: Exception) {
                    // Covers malformed URLs and network errors, then logs telemetry with the
                    // exception message.
                    Log.i(TAG, "Failed to fire beacon url: $beaconUrl")
                    TrackingUtil.logSponsorsMomentTelemetryEvent(
                        TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_TABOOLA_AD_IMPRESSION_FAILED,
                        hashMapOf("adUnitString" to adUnitString, "adUnitErrorCode" to e.message)
                    )
                    callback(false)
                }
            }
        }
    }

    init {
        mIsLargeCard = true
        mIsTaboolaAd = true
    }

    companion object {
        val TAG: String = "SMTaboolaNativeAd"
    }
}
