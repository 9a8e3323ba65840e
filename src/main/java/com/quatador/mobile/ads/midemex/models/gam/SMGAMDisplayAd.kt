/*
 * Wraps a GAMAd and its ad unit string as a display SMAd, and flags it as GAM only when the GAMAd
 * has a view.
 */
package com.quatador.mobile.ads.midemex.models.gam

import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.models.SMAd

class SMGAMDisplayAd(
    val adUnitString: String,
    val gamAd: GAMAd,
) : SMAd() {
    init {
        mIsDisplayAd = true
        mIsGAMAd = gamAd.gamAdView != null
    }
}
