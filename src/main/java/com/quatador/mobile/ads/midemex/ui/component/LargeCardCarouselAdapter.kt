package com.quatador.mobile.ads.midemex.ui.component

import android.content.Context
import android.view.ViewGroup
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset

/**
 * The pages of a large-card carousel ad. Like the graphical carousel, but each card uses the
 * large-card carousel card layout. layoutId is the layout of the ad card the carousel sits in (0
 * when the ad is expanded); the pages do not depend on it.
 */
class LargeCardCarouselAdapter(
    context: Context,
    multiImageAssets: List<MultiImageAsset>?,
    ad: GraphicalLargeCardAd,
    placementConfig: SMAdPlacementConfig?,
    layoutId: Int,
    mainContainer: ViewGroup?
) : GraphicalCarouselAdapter(context, multiImageAssets, ad, placementConfig, mainContainer) {

    override fun cardLayoutId(): Int {
        return R.layout.large_card_carousel_card_view
    }
}
