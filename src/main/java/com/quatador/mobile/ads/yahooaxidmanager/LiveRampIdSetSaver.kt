package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk
import com.google.gson.Gson
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.rendering.bidding.loader.BidLoader
import org.prebid.mobile.rendering.utils.helpers.VisibilityChecker

/**
 * As a thunk, saves the LiveRamp IdSets to shared preferences when the current consent
 * record allows local storage access; it then holds a [GlobalExtent] and a [LiveRampExtent].
 *
 * As a refresh listener it holds a [BannerView] and a [VisibilityChecker]: when the banner's
 * flag is set, it is cleared and the refresh allowed, otherwise a refresh needs the banner
 * visible and the screen on.
 */
class LiveRampIdSetSaver(
    val globalExtent: Any,
    val liveRampExtent: Any
) : ExtentThunk<LiveRampExtent>, BidLoader.BidRefreshListener {

    override fun invoke(liveRampExtentRaw: LiveRampExtent) {
        val global = globalExtent as GlobalExtent
        val liveRamp = liveRampExtent as LiveRampExtent
        val consentRecord = global.currentUserConsentRecord.value()
        // Nothing is written unless the record explicitly allows local storage, and a null record
        // counts as not allowed.
        if (consentRecord?.isLocalStorageAccessAllowed == true) {
            // apply writes in the background. The key must match the one LiveRampIdSetLoader
            // reads.
            Global.instance.sharedPreferences?.edit()
                ?.putString("com.yahoo.axidManager.lr", Gson().toJson(liveRamp.idSets.value()))
                ?.apply()
        }
    }

    override fun canPerformRefresh(): Boolean {
        val bannerView = globalExtent as BannerView
        val skipForRefresh = bannerView.l
        // When set, it is cleared here, so only this one refresh skips the visibility and screen
        // checks.
        if (skipForRefresh) {
            bannerView.l = false
            return true
        }

        // Check screen on /off
        val screenOn = bannerView.g.isScreenOn
        return (liveRampExtent as VisibilityChecker).isVisibleForRefresh(bannerView) && screenOn
    }
}
