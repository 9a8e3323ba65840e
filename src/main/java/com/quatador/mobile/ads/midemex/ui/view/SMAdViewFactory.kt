package com.quatador.mobile.ads.midemex.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.ui.SMAdPlacementOptions

/**
 * A view that binds one kind of SM ad into an ad layout. bind fills adLayout for smAd, attaches
 * what it needs to mainContainer and returns the view to show. The companion builds the binder
 * for each ad kind.
 */
interface SMAdViewFactory {
    fun bind(mainContainer: ViewGroup?, smAd: SMAd?, adLayout: View): View

    companion object {
        fun createTaboolaClassicAdView(context: Context?): SMAdViewFactory = SMTaboolaClassicAdView(context)

        fun createGAMNativeAdView(context: Context?): SMAdViewFactory = SMGAMNativeAdView(context)

        fun createTaboolaNativeAdView(context: Context?): SMAdViewFactory = SMTaboolaNativeAdView(context)

        fun createGAMDisplayAdView(
            context: Context?,
            placementOptions: SMAdPlacementOptions,
            adStatus: GAMUtils.GamAdStatus
        ): SMGAMDisplayAdView = SMGAMDisplayAdView(context, placementOptions, adStatus)
    }
}
