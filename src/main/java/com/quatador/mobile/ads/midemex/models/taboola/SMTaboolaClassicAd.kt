package com.quatador.mobile.ads.midemex.models.taboola

import androidx.compose.runtime.internal.StabilityInferred
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaClassicAd
import com.quatador.mobile.ads.midemex.models.SMAd

/**
 * Class to encapsulate necessary fields for a Sponsored moments Ad and it optionally stores a reference to a [TaboolaClassicAd] object.
 */
@StabilityInferred(parameters = 0)
class SMTaboolaClassicAd(
    val adUnitString: String,
    val tblAd: TaboolaClassicAd
) : SMAd() {

    init {
        mIsDisplayAd = true
        // The display flag is always set, but the ad counts as Taboola only when it has a classic
        // unit.
        mIsTaboolaAd = true && tblAd.classicUnit != null
    }
}
