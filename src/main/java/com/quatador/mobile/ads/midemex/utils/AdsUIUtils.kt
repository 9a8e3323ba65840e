package com.quatador.mobile.ads.midemex.utils

import com.quatador.mobile.ads.midemex.models.SMAd

/** UI actions on ads shared by the ad views. */
object AdsUIUtils {
    /** Reports a tap on the ad's AdChoices icon (the ad SDK opens its AdChoices page); no ad does nothing. */
    @JvmStatic
    fun notifyAdIconClicked(ad: SMAd?) {
        ad?.notifyAdIconClicked()
    }
}
