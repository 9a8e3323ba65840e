package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.GAMAdsLoader
import com.quatador.mobile.ads.midemex.models.Ad

/**
 * One ad loaded by GAMAdsLoader: either a display (banner) view or a native ad. The loader fills
 * in the size GAM returned, the prebid auction id and the debug info after the load.
 */
class GAMAd(
    val gamAdView: AdManagerAdView? = null,
    val nativeAd: NativeAd? = null
) : Ad {
    @JvmField
    var returnedAdSize: String? = null
    var auctionId: String? = null
    var debugInfo: HashMap<String, String> = HashMap()

    /** The loader that loaded this ad (its ad unit); the loader sets it when it keeps the ad. */
    var adConfig: GAMAdsLoader? = null

    /** The slot (ad unit) the ad was fetched for. */
    val slotId: String
        get() = adConfig?.adUnitString ?: ""
}
