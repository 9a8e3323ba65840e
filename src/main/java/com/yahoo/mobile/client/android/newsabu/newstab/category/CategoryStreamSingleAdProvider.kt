/*
 * Supplies the one ad item shown in a category stream, preferring an AdMob inline adaptive banner
 * and falling back to an SMAd placement from SMAdFetcher. load fills the two cached ad fields
 * asynchronously and calls onAdUpdated, after which callers read provideStreamSingleAdItem.
 * setActivity must run first, since load does nothing without a live activity.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdView
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner
import com.yahoo.mobile.client.android.newsabu.ads.admob.loadInlineAdaptiveBanner
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import java.lang.ref.WeakReference

class CategoryStreamSingleAdProvider(
    private val adMobBanner: AdMobBanner,
    private val smAdFetcher: SMAdFetcher
) {

    private var adMobBannerAd: StreamAdapterItem.AdMobBannerAd? = null
    private var smAd: StreamAdapterItem.SMAd? = null
    /**
     * Set when SMAd reports hide or error; once true, SMAd is neither loaded nor returned, and
     * nothing in this class resets it.
     */
    private var shouldHideSMAd = false
    private var activityRef: WeakReference<Activity>? = null

    fun load( isRefresh: Boolean, lifecycle: Lifecycle, onAdUpdated: () -> Unit) {
        val activity = activityRef?.get() ?: return
        val adUnitId = adMobBanner.getAdUnitID(CommonModule.application)

        // AdMob is requested only on refresh; a first load, or a missing unit id, takes the SMAd
        // path.
        if (adUnitId != null && isRefresh) {
            val adMobAdView = AdView(activity)
            adMobAdView.loadInlineAdaptiveBanner(
                adUnitId = adUnitId,
                lifecycle = lifecycle,
                adWidth = getDpInt(20),
                onAdLoaded = {
                    adMobBannerAd = StreamAdapterItem.AdMobBannerAd(adMobAdView)
                    onAdUpdated.invoke()
                },
                onAdFailedToLoad = {
                    adMobBannerAd = null
                    onAdUpdated.invoke()
                },
                onAdOpened = { }
            )

        } else {
            if (shouldHideSMAd) {
                return
            }

            if (smAd == null) {
                smAdFetcher.loadAd(activity, { shouldHideSMAd = true; smAd = null; onAdUpdated.invoke() }, { smAd = StreamAdapterItem.SMAd(it); onAdUpdated.invoke() })

            } else if (isRefresh) {
                // Clears the stale ad until the callbacks stored by the first loadAd set it again.
                smAd = null
                smAdFetcher.refreshAd(activity)
            }
        }
    }

    /**
     * A loaded AdMob banner wins over any SMAd.
     */
    fun provideStreamSingleAdItem(): StreamAdapterItem? = adMobBannerAd
        ?: smAd?.takeUnless { shouldHideSMAd }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
