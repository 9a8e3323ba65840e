/*
 * Binds a Taboola native ad into a container, either as a Compose pencil ad or by filling an
 * inflated large-card layout with the first asset's image, title and sponsor. The layout id alone
 * picks the branch. The chosen view is added to the container when one is given, and then
 * returned.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView

import com.bumptech.glide.Glide
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaNativeAd
import com.quatador.mobile.ads.midemex.ui.composables.taboolaNativePencilAd

open class SMTaboolaNativeAdView: View, SMAdViewFactory {

    companion object {
        val TAG = "SMTaboolaNativeAdView"
    }

    constructor(context: Context?):super(context)

    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, adLayout: View): View {
        // Null when smAd is not an SMTaboolaNativeAd; the Compose branch then renders nothing.
        val placement = (smAd as? SMTaboolaNativeAd)?.tblAd?.placement

        // The large graphical card is rendered with Compose instead of the inflated layout
        if (adLayout.id == R.id.graphical_large_card_layout) {
            val composeView = ComposeView(context)
            composeView.setContent {
                if (placement != null) {
                    taboolaNativePencilAd(placement)
                }
            }
            mainContainer?.addView(composeView)
            return composeView
        }

        val imageView = adLayout.findViewById<ImageView>(R.id.iv_large_card_image_rounded)
        val titleTextView = adLayout.findViewById<TextView>(R.id.tv_large_card_ad_title)
        val sponsorTextView = adLayout.findViewById<TextView>(R.id.tv_large_card_ad_sponsor)

        // An empty or missing asset list leaves the card unfilled and without a click listener.
        placement?.list?.firstOrNull()?.let { adAsset ->
            Glide.with(context).load(adAsset.thumbnail?.firstOrNull()?.url).into(imageView)
            titleTextView?.text = adAsset.name ?: ""
            sponsorTextView?.text = adAsset.branding ?: ""
            adLayout.setOnClickListener(ClickActionListener(adAsset, this, 0))
        }

        mainContainer?.addView(adLayout)

        return adLayout
    }
}
