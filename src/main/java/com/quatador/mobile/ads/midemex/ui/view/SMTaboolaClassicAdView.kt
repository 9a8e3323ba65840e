/*
 * Moves a Taboola classic ad unit into the display_ad_container of the given layout, giving both
 * the layout and the container full width and content-wrapping height. bind uses a safe cast, so a
 * null ad, an ad of another type or a missing classic unit leaves the layout as it was. The unit
 * is detached from any previous parent before it is added, and any exception is logged and not
 * thrown.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaClassicAd

@SuppressLint("ViewConstructor")
open class SMTaboolaClassicAdView(context: Context?) : View(context), SMAdViewFactory {

    companion object {
        private const val LOG_TAG = "SMTaboolaClassicAdView"
    }
    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, adLayout: View): View {
        val ad = smAd as? SMTaboolaClassicAd
        val tblAd = ad?.tblAd
        val classicTblAdView = tblAd?.classicUnit
        classicTblAdView?.let {
            val adContainer = adLayout.findViewById<FrameLayout>(R.id.display_ad_container)
            // The layout's params are replaced even when the container turns out to be missing
            // below.
            adLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adContainer?.let{
                try {
                    // Removes whatever an earlier bind left in the container.
                    adContainer.removeAllViews()
                    adContainer.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // A view can have only one parent, so adding it without this removal would
                    // throw IllegalStateException.
                    if (classicTblAdView.parent is ViewGroup) {
                        (classicTblAdView.parent as ViewGroup).removeView(classicTblAdView)
                    }
                    adContainer.addView(classicTblAdView)
                    classicTblAdView.id = R.id.taboola_classic_ad_container

                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error on attach Taboola classic ad view: $e")
                }
            }

        }

        // Returns the same layout whether or not the unit was attached.
        return adLayout
    }
}
