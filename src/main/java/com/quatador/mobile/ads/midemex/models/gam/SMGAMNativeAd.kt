/*
 * Wraps a GAMAd with its ad unit string; always a large card, GAM-flagged only when nativeAd is
 * non-null.
 */
package com.quatador.mobile.ads.midemex.models.gam

import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.models.SMAd

class SMGAMNativeAd(val adUnitString: String, val gamAd: GAMAd) : SMAd() {
    init {
        mIsGAMAd = gamAd.nativeAd != null
        mIsLargeCard = true
    }
}
