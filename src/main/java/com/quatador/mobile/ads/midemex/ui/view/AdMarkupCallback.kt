/*
 * Stores the HTML string that a WebView script returns in the ad's debug info under ad_markup, cut
 * to the configured limit, then copies that debug info to the clipboard through the display view.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.webkit.ValueCallback

import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.manager.SMAdManager

class AdMarkupCallback(
    private val gamAd: GAMAd,
    private val displayView: SMGAMDisplayAdView
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        displayView.let {
            // A limit of 0 means the markup is stored in full
            val adMarkupMaxLimit = SMAdManager.getInstance().debugInfoMarkupMaxLimit
            if (adMarkupMaxLimit == 0) {
                // A null result is stored as the text "null".
                gamAd.debugInfo?.put("ad_markup", value.toString())
            } else {
                gamAd.debugInfo?.put("ad_markup", value.toString().take(adMarkupMaxLimit))
            }

            it.copyToClipboard(gamAd.debugInfo)
        }
    }
}
