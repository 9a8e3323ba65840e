/*
 * Binds a display ad by loading its HTML markup into a web view found by id inside the supplied
 * layout. The ad is cast to SMDisplayAd, and the web view's scroll bars and settings are set up.
 * The markup is then loaded at the ad's width and height, but only when both are known. Any
 * failure during this setup is logged, and the same layout comes back either way.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.SMDisplayAd
import com.quatador.mobile.ads.midemex.ui.component.SMDisplayAdWebView

open class SMDisplayAdView(context: Context?) : View(context), SMAdViewFactory {
    companion object {
        const val logTag = "SMDisplayAdView"
    }

    /**
     * A null ad or one that is not an SMDisplayAd gives null markup, so nothing is configured and
     * the layout is returned as is.
     */
    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout: View): View {
        val displayAdMetadataObj = (smAd as? SMDisplayAd)
        val displayAdContentMarkup = displayAdMetadataObj?.adContentMarkup
        val sMDisplayAdWebView = displayAdLayout.findViewById<SMDisplayAdWebView>(R.id.display_ad_webview)
        val displayIxreLorBtn = displayAdLayout.findViewById<ImageView>(R.id.display_ad_card_feedback_btn)
        if (displayAdContentMarkup != null && sMDisplayAdWebView != null) {
            try {
                sMDisplayAdWebView.isVerticalScrollBarEnabled = false
                sMDisplayAdWebView.isHorizontalScrollBarEnabled = false
                // Together with the wide viewport, this zooms the page out so its full width fits
                // the view.
                sMDisplayAdWebView.settings.loadWithOverviewMode = true
                sMDisplayAdWebView.settings.useWideViewPort = true
                // Web content cannot open file-system or content-provider URLs.
                sMDisplayAdWebView.settings.allowFileAccess = false
                sMDisplayAdWebView.settings.allowContentAccess = false
                // If either dimension is null, the web view stays configured but no markup is
                // loaded.
                if ((smAd as? SMDisplayAd)?.mWidth != null && (smAd as? SMDisplayAd)?.mHeight != null) {
                    sMDisplayAdWebView.loadDisplayAd(displayAdContentMarkup,
                            (smAd as? SMDisplayAd)?.mWidth!!,
                            (smAd as? SMDisplayAd)?.mHeight!!)
                }
            } catch (e: Exception) {
                // Errors from the settings or the load are logged here and not rethrown, so bind
                // still returns the layout.
                Log.e(logTag, "Error loading display ad data: ${e.localizedMessage}")
            }
        }
        return displayAdLayout
    }
}
