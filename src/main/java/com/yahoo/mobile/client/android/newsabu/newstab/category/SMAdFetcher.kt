package com.yahoo.mobile.client.android.newsabu.newstab.category

import android.app.Activity
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.abu.common.utils.getActionBarSize
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils
import com.yahoo.mobile.client.share.logging.Log
import java.lang.ref.WeakReference

/**
 * Wrapper of SMAd
 */
class SMAdFetcher(
        private val smAdAdUnit: String? = null
) : SMAdPlacementConfig.ISMAdPlacementCallback {

    private var smAdPlacement: SMAdPlacement? = null
    private var activityRef: WeakReference<Activity>? = null
    private var onAdHide: (() -> Unit)? = null
    private var onAdFetched: ((SMAdPlacement) -> Unit)? = null

    /**
     * For example, an action bar of 56 px and a status bar of 24 px give (56 + 24) / 2 = 40 px.
     */
    private fun calculateYOffset(activity: Activity): Int {
        val actionBarHeight = activity.getActionBarSize()
        val statusBarHeight = DisplayUtils.getStatusBarHeightPixels(activity)

        // Half of the status bar plus action bar height
        return (actionBarHeight + statusBarHeight) / 2
    }

    fun loadAd(
            activity: Activity,
            onAdHide: (() -> Unit)?,
            onAdFetched: ((SMAdPlacement) -> Unit)?
    ) {
        // Callbacks are kept so that the placement callbacks and refreshAd's reload reuse them.
        // Each call replaces the previous pair.
        this.onAdFetched = onAdFetched
        this.onAdHide = onAdHide
        activityRef = WeakReference(activity)

        val builder = SMAdPlacementConfig.Builder()
                .setIgnoreThrottlingTimeLimit(true)
                .setYOffset(calculateYOffset(activity))
                .setAdPlacementCallback(this)

        // A null unit leaves the builder's default ad unit in place.
        if (smAdAdUnit != null) {
            builder.setAdUnitString(smAdAdUnit)
        }

        val config = builder.createAdPlacementConfig()

        // Init SMAd with the config
        smAdPlacement = SMAdPlacement(activity)
        // Every load creates a new placement that replaces the field, so onAdReady reports
        // whichever placement is current. A placement that can't start (no config for its unit)
        // hides the slot like an error.
        if (!smAdPlacement!!.init(config)) onAdHide?.invoke()
    }

    /**
     * Refreshes the current SMAd, or loads a new one if it can't be refreshed.
     */
    fun refreshAd(activity: Activity) {
        // If SMAd is already created, try to refresh it
        if (smAdPlacement?.isAdCreated == true && activityRef?.get()?.isDestroyed == false) {
            // A destroyed or collected activity from the last load forces a full reload with the
            // given activity.
            smAdPlacement?.refreshAd()
        } else {
            // If not possible to refresh, then just load ad again
            loadAd(activity, onAdHide, onAdFetched)
        }
    }

    override fun onGoPremium() {
        Log.e(TAG, "onGoPremium")
    }

    override fun onAdReady() {
        Log.e(TAG, "onAdReady")
        smAdPlacement?.let {
            onAdFetched?.invoke(it)
        }
    }

    override fun onAdHide() {
        Log.e(TAG, "onAdHide")
        onAdHide?.invoke()
    }

    override fun onAdError(errorCode: Int) {
        Log.e(TAG, "onAdError $errorCode")
        // Errors are treated like a hide, so the provider stops showing SMAd.
        onAdHide?.invoke()
    }

    override fun onGoAdFree() {
        Log.e(TAG, "onGoAdFree")
    }

    companion object {
        private const val TAG = "SMAdFetcher"
    }
}
