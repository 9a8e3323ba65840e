/*
 * Completes an AdLoader-path ad load after Prebid tries to find the winning creative's size in an
 * AdManagerAdView. On success it resizes the view and logs a winner event; on failure it logs the
 * error code. Either way it stores the view on the loader as a GAMAd with the loader's auction id
 * and calls doAdLoadedCallback, so a failed size lookup still delivers the ad.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam

import android.util.Log
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quatador.mobile.ads.midemex.Global
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.analytics.Analytics.PrebidEvents
import org.prebid.mobile.addendum.AdViewUtils.PbFindSizeListener
import org.prebid.mobile.addendum.PbFindSizeError

internal class AdSizeResolveListener(private val adView: AdManagerAdView, private val loader: GAMAdsLoader) : PbFindSizeListener {
    override fun success(width: Int, height: Int) {
        // Set a new size on the adView for proper rendering
        adView.setAdSizes(AdSize(width, height))
        Log.d(GAMAdsLoader.TAG, "Successfully set Prebid Ad Size with adUnitId:${loader.adUnitString}")
        Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_WINNER_SUCCESS, true, true, loader.pbdDirectLogging, loader.adUnitString, null, null, null, loader.auctionId)
        // gamAd must be set before doAdLoadedCallback, which reads it back from the loader; the
        // loader's setter also points the ad's adConfig at the loader.
        loader.gamAd = GAMAd(adView)
        loader.gamAd?.auctionId = loader.auctionId
        loader.doAdLoadedCallback()
    }

    override fun failure(error: PbFindSizeError) {
        Log.d(GAMAdsLoader.TAG, "Fail to resolve Prebid Ad Size with adUnitId: ${loader.adUnitString}, error:${error}")
        Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FAILURE, true, true, loader.pbdDirectLogging, loader.adUnitString, null, error.code.toString(), "prebid PbFindSizeError", loader.auctionId)
        loader.gamAd = GAMAd(adView)
        loader.gamAd?.auctionId = loader.auctionId
        loader.doAdLoadedCallback()
    }
}
