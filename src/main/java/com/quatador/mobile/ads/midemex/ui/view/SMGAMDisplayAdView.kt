/*
 * Places a Google Ad Manager display ad view into a supplied layout, with an optional loading
 * placeholder and an optional debug overlay that shows and copies the ad's markup. bind stores the
 * layout and ad unit string, hides the layout and logs telemetry if the status is FAILED, and
 * otherwise rebuilds display_ad_container with the placeholder and the ad view.
 * removePlaceholderView reads the fields that bind sets, so bind must run first on the same
 * instance. In the debug overlay, AdMarkupClickListener uses findWebView to read the ad WebView's
 * URL and adds a tappable text view that copies slot id and markup through copyToClipboard.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.gam.SMGAMDisplayAd
import com.quatador.mobile.ads.midemex.analytics.TrackingUtil
import com.quatador.mobile.ads.midemex.ui.SMAdPlacementOptions
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt

/**
 * adStatus is read by bind and replaced by removePlaceholderView, so a later bind sees the most
 * recent status.
 */
@SuppressLint("ViewConstructor")
open class SMGAMDisplayAdView(
    context: Context?,
    private val placementOptions: SMAdPlacementOptions,
    private var adStatus: GAMUtils.GamAdStatus
) : View(context), SMAdViewFactory {

    /**
     * Both lateinit fields are set only by bind; reading them earlier, as removePlaceholderView
     * does, throws UninitializedPropertyAccessException.
     */
    lateinit var displayAdLayout: View
    lateinit var adUnitString : String

    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, adLayout: View): View {
        this.displayAdLayout = adLayout
        // Precondition: smAd must be a non-null SMGAMDisplayAd, because this cast sits outside the
        // try block and its exception reaches the caller.
        val gamAd = (smAd as SMGAMDisplayAd).gamAd
        val gamAdView = gamAd.gamAdView
        val gamAdConfig = gamAd.adConfig
        // Falls back to an empty string when the config or its unit string is null, so telemetry
        // always gets a value.
        adUnitString = gamAdConfig?.adUnitString ?: ""
        // A FAILED status returns before the container is touched, so no earlier content is
        // cleared.
        if(adStatus == GAMUtils.GamAdStatus.FAILED){
            displayAdLayout.visibility = View.GONE
            val attr = HashMap<String, String>()
            attr["adUnitString"] = adUnitString
            attr["message"] = "bind: Ad failed to load"
            GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_PLACEHOLDER_EVENT, attr)
            return displayAdLayout
        }
        val adContainer = displayAdLayout.findViewById<FrameLayout>(R.id.display_ad_container)
        val adLabel = displayAdLayout.findViewById<TextView>(R.id.display_ad_type)

        try {
            if (gamAdView != null) {
                // Clears any placeholder or ad left from an earlier bind of the same layout before
                // anything new is added.
                adContainer.removeAllViews()

                // removing already existing GAMAdView if any from parent layout to avoid exception
                if (gamAdView.parent != null) {
                    (gamAdView.parent as ViewGroup).removeView(gamAdView)
                }

                // The placeholder is added only while the ad is LOADING and the option is on;
                // removePlaceholderView later removes it by its container id.
                if (adStatus == GAMUtils.GamAdStatus.LOADING && placementOptions.enableGAMAdPlaceholder) {
                    val maxAdSize = MiscUtilsKt.getMaxAdSize(gamAdView.adSizes as Array<com.google.android.gms.ads.AdSize>?)
                    //Need to convert dp to px so that it can be aligned and placed properly away from edges irrespective of size.
                    val marginWidth = (maxAdSize.width * resources.displayMetrics.density).toInt()
                    // Example: if getMaxAdSize gives 320x50 dp and density is 3.0, the placeholder
                    // is 960x150 px; toInt truncates any fraction.
                    val marginHeight = (maxAdSize.height * resources.displayMetrics.density).toInt()
                    val params = FrameLayout.LayoutParams(marginWidth, marginHeight)
                    adContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.sm_transparent_background))
                    val placeholderView = LayoutInflater.from(context)
                        .inflate(R.layout.placeholder_advertisement_text, adContainer, false)
                    placeholderView.layoutParams = params
                    adContainer.addView(placeholderView)
                }

                // Give the ad view fresh, centered wrap-content layout params
                val gamAdViewParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                gamAdViewParams.gravity = Gravity.CENTER
                gamAdView.id = R.id.display_ad_gam_view
                gamAdView.layoutParams = gamAdViewParams

                // In debug mode the ad view and a report button share a
                // GestureInterceptingFrameLayout, and the button starts hidden.
                if (SMAdManager.getInstance().enableDebugInfoOverlay) {
                    val frame = GestureInterceptingFrameLayout(context)
                    adContainer.addView(frame)
                    frame.addView(gamAdView)
                    val report = LayoutInflater.from(context).inflate(R.layout.bad_ad_layout_button, adContainer, false)
                    report.visibility = GONE
                    // The listener keeps this view for copyToClipboard, plus the ad view, the ad
                    // and the button it changes.
                    report.setOnClickListener(
                        AdMarkupClickListener(
                            this,
                            gamAdView,
                            gamAd,
                            report
                        )
                    )
                    frame.addView(report)
                } else {
                    adContainer.addView(gamAdView)
                }
                // The safe call skips the label when the layout has no display_ad_type view.
                adLabel?.visibility = if (placementOptions.enableGAMAdLabel) View.VISIBLE else View.GONE

                // A tap on the label logs telemetry first and then notifies the ad.
                adLabel?.setOnClickListener {
                    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true)
                    (smAd as SMGAMDisplayAd).notifyAdIconClicked()
                }

            } else {
                // With no ad view to show, the whole layout is hidden.
                displayAdLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception here is only logged, and the layout is still returned in whatever
            // state it reached.
            Log.e(LOG_TAG, "Error on attach GAM display ad view: $e")
        }

        return displayAdLayout
    }

    companion object {
        private const val LOG_TAG = "SMGAMDisplayAdView"

        /**
         * Depth-first search in child order that returns the first WebView found; a view that is
         * neither a ViewGroup nor has WebView descendants yields null.
         */
        fun findWebView(viewGroup: View) : WebView? {
            if (viewGroup is ViewGroup) {
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    if (child is WebView) {
                        return child
                    }
                    val webView = findWebView(child) // Recursively search in child views
                    if (webView != null) {
                        return webView
                    }
                }
            }
            return null
        }

    }

    /**
     * Click handler for the debug report button that shows the ad's markup as text inside the ad
     * view.
     */
    private class AdMarkupClickListener(
        private val instance: SMGAMDisplayAdView,
        private val gamAdView: AdManagerAdView,
        private val gamAd: GAMAd,
        private val report: View?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // markUp stays empty when no WebView is found or its URL is null.
            var webView: WebView? = null
            var markUp = ""
            try {
                webView = findWebView(gamAdView)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Error on findWebView ${e}");
            }
            try {
                if (webView != null) {
                    // Stops without adding any text when the WebView reports no client.
                    if (webView.getWebViewClient() == null) {
                        return;
                    }
                    markUp = webView.url ?: ""
                }

                val garble = TextView(gamAdView.getContext())
                garble.text = "Ad Markup: $markUp"
                garble.setLayoutParams(LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                garble.setOnClickListener(View.OnClickListener {
                    // The map is copied as a single string by copyToClipboard.
                    var map = HashMap<String, String>()
                    map[GAMUtils.CANNED_AD_RESPONSE] = gamAd.slotId
                    map[GAMUtils.SLOT_ID] = gamAd.slotId
                    map[GAMUtils.AD_MARKUP] = markUp
                    instance.copyToClipboard(map)
                    Toast.makeText(gamAdView.context, R.string.copied_to_clipboard_message, Toast.LENGTH_LONG).show()
                })
                // Replaces this listener, so the next tap on report hides it and removes the text
                // instead of adding another one.
                report?.setOnClickListener(View.OnClickListener {
                    report.visibility = View.GONE
                    gamAdView.removeView(garble)
                })
                gamAdView.addView(garble);
            } catch (e: Exception) {
                // On failure nothing more is added, though the text view may already be in the ad
                // view if addView was the step that failed.
                Log.e(LOG_TAG, "Error on creating garble text ${e}");
                return
            }
        }

    }

    /**
     * Replaces the primary clip with attr.toString(), which looks like {key=value, key=value};
     * HashMap gives no fixed key order.
     */
    fun copyToClipboard(attr: HashMap<String, String>) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", attr.toString())

        clipboard.setPrimaryClip(clip)
    }

    // Unsafe: the placeholder lookup casts to FrameLayout and may throw
    fun removePlaceholderView(gamAdStatus: GAMUtils.GamAdStatus) {
        // The status is stored first, so it is updated even if the lookups below throw.
        this.adStatus = gamAdStatus
        val adContainer = displayAdLayout.findViewById<FrameLayout>(R.id.display_ad_container)
        val placeholderContainer = adContainer.findViewById<FrameLayout>(R.id.placeholder_advertisement_text_container)
        adContainer.removeView(placeholderContainer)
        // FAILED hides the whole layout and logs the same telemetry event as the failed path in
        // bind.
        if(gamAdStatus == GAMUtils.GamAdStatus.FAILED){
            displayAdLayout.visibility = View.GONE
            val attr = HashMap<String, String>()
            attr["adUnitString"] = adUnitString
            attr["message"] = "removePlaceholderView: Ad failed to load"
            GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_PLACEHOLDER_EVENT, attr)
        }
    }
}
