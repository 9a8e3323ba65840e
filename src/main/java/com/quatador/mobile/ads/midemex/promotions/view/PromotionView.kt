/*
 * Binds a promotion's data onto a layout that is already inflated, and wires that layout's click
 * handling. `bind` loads the offer's first image into the card image through Glide and shows the
 * call-to-action only when it has text. It also fires the impression beacon and sets the close
 * button's visibility from the config. A click on the layout goes to the registered event listener
 * while that listener is still reachable. Otherwise it falls back to `handleClick`, which reads
 * `promoConfig` at click time.
 */
package com.quatador.mobile.ads.midemex.promotions.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.ReaderSchemeFunction
import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.utils.PromotionsUtils
import com.quatador.mobile.ads.midemex.utils.GlideCustomTarget
import com.quatador.mobile.ads.midemex.utils.MiscUtils
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsClickHandler

import java.lang.ref.WeakReference

internal open class PromotionView(
    context: Context?,
    pConfig: PromotionConfig?
) : View(context), PromotionViewFactory {
    var promoConfig: PromotionConfig? = pConfig
    /**
     * Held weakly so this view does not keep the listener alive; once it is collected, `get()`
     * returns null and clicks fall back to `handleClick`.
     */
    var promotionEventListener: WeakReference<PromotionPlacement.onPromotionEventListener>? = null

    fun setOnPromotionEventListener(eventListener: PromotionPlacement.onPromotionEventListener?) {
        // A null listener is still wrapped, so the reference itself is non-null but `get()` yields
        // null, giving the same fallback as a collected listener.
        promotionEventListener = WeakReference(eventListener)
    }

    fun handleClick(context: Context?, promotion: Promotion?) {
        // The landing page is opened only when the config flag is exactly true and PromotionsUtils
        // accepts the URL; a null config or null promotion falls through to the web view branch.
        if (promoConfig?.launchLandingPage == true && PromotionsUtils.isSupportedLandingPage(context, promotion?.landingPageUrl)) {
            PromotionsUtils.openWebPage(context, promotion?.landingPageUrl)
            // In this branch the click URL is not opened, so it is fired as a beacon instead.
            MiscUtils.fireBeacon(promotion?.clickUrl, MiscUtils.getUserAgentString(context))
        } else {
            MiscUtils.launchWebView(context, promotion?.clickUrl)
        }
    }

    override fun bind(mainContainer: ViewGroup?, promotion: Promotion?, promotionLayout: View): View {
        var imageUrl: String? = null

        // `getOrNull(0)` gives null for a missing or empty image list, which skips the image load
        // below.
        imageUrl = promotion?.offer?.images?.getOrNull(0)?.url

        var cardImage: ImageView? = promotionLayout.findViewById<ImageView>(R.id.iv_promotion_card_image)
        var cardCta: TextView? = promotionLayout.findViewById<TextView>(R.id.tv_promotion_cta)
        if (null != imageUrl && null != cardImage) {
            val target =
                GlideCustomTarget<android.graphics.Bitmap, com.quatador.mobile.ads.midemex.ui.component.HotpsotIconDrawable>(cardImage, GlideBitmapCallback())

            // `context` here is this View's own context, not the context of `promotionLayout`.
            Glide.with(context).asBitmap().load(imageUrl).into(target)
        }

        if (!TextUtils.isEmpty(promotion?.ctaText) && null != cardCta) {
            cardCta.visibility = VISIBLE
            cardCta.setOnClickListener(ReaderSchemeFunction(this@PromotionView, promotion, 4))
        } else {
            cardCta?.visibility = GONE
        }

        // Fired on every call to `bind`, so binding the same promotion twice sends two impression
        // beacons.
        MiscUtils.fireBeacon(promotion?.impressionUrl, MiscUtils.getUserAgentString(context))

        promotionLayout.setOnClickListener {
            // The listener is looked up when the click happens, not when `bind` runs, so a
            // listener set after binding still receives clicks.
            if (promotionEventListener?.get() != null)
                promotionEventListener?.get()?.onPromotionEvent(
                    PromotionPlacement.PromotionEvent.PROMOTION_CLICKED,
                    promotion
                )
            else handleClick(context, promotion)
        }

        val feedbackCloseView: View? = promotionLayout.findViewById<View>(R.id.feedback_close_button)
        // A null config or a null `isDismissible` hides the close button.
        if (promoConfig?.isDismissible == true) {
            feedbackCloseView?.visibility = View.VISIBLE
        } else {
            feedbackCloseView?.visibility = View.GONE
        }
        // The click handler is attached even when the button is hidden.
        feedbackCloseView?.setOnClickListener(TrendingTagsClickHandler(promotionLayout, this@PromotionView,
            promotion, 1
        ))

        return promotionLayout
    }

    companion object
}
