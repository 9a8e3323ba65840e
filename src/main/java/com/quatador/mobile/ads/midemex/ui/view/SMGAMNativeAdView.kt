/*
 * Fills a NativeAdView layout with the assets of a Google Ad Manager native ad and hands the ad to
 * the SDK. bind first checks that the layout is a NativeAdView and that the ad exists; if either
 * check fails, it logs and returns the layout unchanged. Otherwise it registers each asset view by
 * id, sets the headline and media, then for each optional asset hides its view when the value is
 * null or fills and shows it. setNativeAd is called only after all views are filled.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.gam.SMGAMNativeAd

@SuppressLint("ViewConstructor")
open class SMGAMNativeAdView(context: Context?) : View(context), SMAdViewFactory {

    companion object {
        private const val LOG_TAG = "SMGAMNativeAdView"
    }

    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, adLayout: View): View {

        // Precondition: smAd must be a non-null SMGAMNativeAd, or this cast throws before any
        // check runs.
        val gamNativeAd: NativeAd? = (smAd as SMGAMNativeAd).gamAd.nativeAd
        val isNativeAdLayout = adLayout is NativeAdView

        // to get the native ad related information need to use NativeAdView in xml
        if (isNativeAdLayout) {

            if (gamNativeAd == null) {
                Log.e(LOG_TAG, "Failed because gamNativeAd is NULL.")
            } else {

                // Asset views are registered on the NativeAdView before being filled, so the SDK
                // can link them to the ad.
                val adView: NativeAdView = adLayout as NativeAdView

                // Set the media view.
                adView.mediaView = adLayout.findViewById<MediaView>(R.id.ad_media)

                // Set other ad assets.
                adView.headlineView = adLayout.findViewById(R.id.ad_headline)
                // Rule: for each asset the ad supplies, the layout must contain a view of the
                // matching type with that id, since the fill steps below use non-null casts.
                adView.bodyView = adLayout.findViewById(R.id.ad_body)
                adView.callToActionView = adLayout.findViewById(R.id.ad_call_to_action)
                adView.iconView = adLayout.findViewById(R.id.ad_app_icon)
                adView.priceView = adLayout.findViewById(R.id.ad_price)
                adView.starRatingView = adLayout.findViewById(R.id.ad_stars)
                adView.storeView = adLayout.findViewById(R.id.ad_store)
                adView.advertiserView = adLayout.findViewById(R.id.ad_advertiser)

                // The headline and mediaContent are guaranteed to be in every NativeAd.
                (adView.headlineView as TextView?)!!.text = gamNativeAd.headline
                adView.mediaView?.mediaContent = gamNativeAd.mediaContent

                // These assets aren't guaranteed to be in every NativeAd, so it's important to
                // check before trying to display them.
                if (gamNativeAd.body == null) {
                    // The safe calls on visibility do nothing when the layout lacks the view, so a
                    // missing view is acceptable only for assets the ad leaves null.
                    adView.bodyView?.visibility = View.GONE
                } else {
                    adView.bodyView?.visibility = View.VISIBLE
                    (adView.bodyView as TextView?)!!.text = gamNativeAd.body
                }

                if (gamNativeAd.callToAction == null) {
                    adView.callToActionView?.visibility = View.GONE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE
                    (adView.callToActionView as Button?)!!.text = gamNativeAd.callToAction
                }

                if (gamNativeAd.icon == null) {
                    adView.iconView?.visibility = View.GONE
                } else {
                    (adView.iconView as ImageView?)!!.setImageDrawable(
                        gamNativeAd.icon?.drawable)
                    adView.iconView?.visibility = View.VISIBLE
                }

                if (gamNativeAd.price == null) {
                    adView.priceView?.visibility = View.GONE
                } else {
                    adView.priceView?.visibility = View.VISIBLE
                    (adView.priceView as TextView?)!!.text = gamNativeAd.price
                }

                if (gamNativeAd.store == null) {
                    adView.storeView?.visibility = View.GONE
                } else {
                    adView.storeView?.visibility = View.VISIBLE
                    (adView.storeView as TextView?)!!.text = gamNativeAd.store
                }

                if (gamNativeAd.starRating == null) {
                    adView.starRatingView?.visibility = View.GONE
                } else {
                    (adView.starRatingView as RatingBar?)!!.rating = gamNativeAd.starRating!!.toFloat()
                    adView.starRatingView?.visibility = View.VISIBLE
                }

                if (gamNativeAd.advertiser == null) {
                    adView.advertiserView?.visibility = View.GONE
                } else {
                    (adView.advertiserView as TextView?)!!.text = gamNativeAd.advertiser
                    adView.advertiserView?.visibility = View.VISIBLE
                }

                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.
                adView.setNativeAd(gamNativeAd)

            }
        } else {
            Log.e(LOG_TAG, "Failed because nativeAdLayout is not an instance of NativeAdView. " +
                    "Please provide the layout as a NativeAdView.")
        }
        // The layout is returned on every path, filled or not.
        return adLayout
    }
}
