/*
 * Dispatches a view click to one of four handlers chosen by kind, and casts first and second to
 * what that handler expects. Kind 0 records a collections ad click and kind 1 copies a creative id
 * to the clipboard. Kind 2 reports a settings text row tap, and any other value handles a promo
 * card tap. A mismatched type, or a null in a non-null cast, throws when the click arrives.
 */
package com.quatador.mobile.ads.midemex.models

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.PromoCardView
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.TextArrowViewHolder

/**
 * Click listener shared by several views: [kind] selects the handler,
 * [first] and [second] hold the objects that handler works on.
 */
class SchemeMapFunction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val collectionsMomentsAd = first as CollectionsMomentsAd
                val sMAdPlacement = second as SMAdPlacement
                // The calls run in this order: the ad unit update with 4, the placement click
                // event, then the ad's own click notice.
                collectionsMomentsAd.updateCollectionAdUnit(4)
                sMAdPlacement.notifyAdClickEvent()
                collectionsMomentsAd.notifyClicked()
            }
            1 -> {
                // Copies the ad's creative id to the clipboard
                val context = first as Context
                val creativeId = second as String
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Ad Id:", creativeId))
                Toast.makeText(context, "Ad Id copied!", Toast.LENGTH_SHORT).show()
            }
            // Here second is the listener and first is the holder. A null listener skips the call,
            // and a holder not bound to an adapter reports RecyclerView.NO_POSITION.
            2 -> (second as TextArrowViewHolder.Listener?)?.onTextItemClicked(
                (first as TextArrowViewHolder).bindingAdapterPosition
            )
            else -> {
                val promoCardView = first as PromoCardView
                val promotion = second as Promotion
                val weakReference = promoCardView.promotionEventListener
                val onPromotionEventListener =
                    weakReference?.get() as PromotionPlacement.onPromotionEventListener?
                if (onPromotionEventListener != null) {
                    // The listener is looked up again, as it is only weakly held
                    val listenerReference = promoCardView.promotionEventListener
                    // The event sent here is PROMOTION_CLICKED, not the CTA event. If the weak
                    // referent is cleared before this second read, neither the event nor
                    // handleClick runs.
                    val promotionListener =
                        listenerReference?.get() as PromotionPlacement.onPromotionEventListener?
                    promotionListener?.onPromotionEvent(
                        PromotionPlacement.PromotionEvent.PROMOTION_CLICKED,
                        promotion
                    )
                } else {
                    val context = promoCardView.context
                    promoCardView.handleClick(context, promotion)
                }
            }
        }
    }
}
