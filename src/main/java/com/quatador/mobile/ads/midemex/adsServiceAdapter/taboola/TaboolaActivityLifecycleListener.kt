package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt.isDarkModeThemeEnabled

/**
 * Only onActivityDestroyed acts. The loader stays referenced until this listener unregisters.
 */
class TaboolaActivityLifecycleListener(private val adLoader: TaboolaAdsLoader) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    override fun onActivityStarted(activity: Activity) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    override fun onActivityResumed(activity: Activity) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    override fun onActivityPaused(activity: Activity) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    override fun onActivityStopped(activity: Activity) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Currently not being used however need to implement Activity LifeCycleCallbacks
    }

    /**
     * Fires for any destroyed activity. It re-reads night mode and unregisters itself, clearing
     * the per-key flag so the next stream load registers again.
     */
    override fun onActivityDestroyed(activity: Activity) {
        adLoader.apply {
            if (isStreamAd) {
                darkModeEnabled = isDarkModeThemeEnabled(context)
                AdsServiceFetcher.setHasSetupActivityLifecycleListener(fetchKey, false)
                (context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(this@TaboolaActivityLifecycleListener)
                // Despite its name, this holds the night-mode flag stored with the position map,
                // or false when the key has no entry.
                val interval = if (AdsServiceFetcher.taboolaStreamAdPositionMap.containsKey(fetchKey)) {
                    AdsServiceFetcher.taboolaStreamAdPositionMap[fetchKey]?.first
                } else {
                    false
                }
                // Night mode recorded with the oldest in-flight classic unit, or false when none
                // is queued.
                val isNightMode = if (AdsServiceFetcher.taboolaClassicStreamAdInProgress.containsKey(fetchKey) &&
                    AdsServiceFetcher.getTaboolaClassicStreamAdInProgress(fetchKey).isNotEmpty()
                ) {
                    AdsServiceFetcher.getTaboolaClassicStreamAdInProgress(fetchKey).peek()?.second
                } else {
                    false
                }
                // If stored ads or the oldest pending unit were built for a mode other than the
                // current one, the stream is reset and refetched. The reset uses start 1 and
                // interval 0 when no details exist.
                if (interval != darkModeEnabled || isNightMode != darkModeEnabled) {
                    val streamDetail = AdsServiceFetcher.getTaboolaStreamIntervalMapValues(fetchKey)
                    AdsServiceFetcher.resetTaboolaStream(context, fetchKey, streamDetail?.first ?: 1, streamDetail?.second ?: 0)
                    SMAdFetcher.getInstance().prepareLoadTaboolaAd(fetchKey, fetchCount, smAdFetcherOptions)
                }
            }
        }
    }
}
