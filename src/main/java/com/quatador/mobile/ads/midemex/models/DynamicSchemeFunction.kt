/*
 * Dispatches a view click to one of three handlers chosen by kind, and casts first and second to
 * the types that handler expects. Kind 0 records a collections ad click. Kind 1 dismisses a dialog
 * and refreshes the revoke listener's activity. Any other value, such as 2 or -1, handles a promo
 * card tap. A mismatched type, or a null in a non-null cast, throws when the click arrives.
 */
package com.quatador.mobile.ads.midemex.models

import android.app.Dialog
import android.view.View
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.PromoCardView
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.quatador.mobile.platform.phoenix.core.ManageAccountsRevokeListener

/**
 * Click listener shared by several views: [kind] selects the handler,
 * [first] and [second] hold the objects that handler works on.
 */
class DynamicSchemeFunction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val collectionsMomentsAd = first as CollectionsMomentsAd
                val sMAdPlacement = second as SMAdPlacement
                // The calls run in this order: the ad unit update with 3, the placement click
                // event, then the ad's own click notice.
                collectionsMomentsAd.updateCollectionAdUnit(3)
                sMAdPlacement.notifyAdClickEvent()
                collectionsMomentsAd.notifyClicked()
            }
            1 -> {
                val revokeListener = first as ManageAccountsRevokeListener
                (second as Dialog).dismiss()
                val activity = revokeListener.activity
                activity.safeDismissProgressDialog()
                activity.refreshAdapter()
            }
            else -> {
                val promoCardView = first as PromoCardView
                val promotion = second as Promotion
                val weakReference = promoCardView.promotionEventListener
                val onPromotionEventListener =
                    weakReference?.get() as PromotionPlacement.onPromotionEventListener?
                if (onPromotionEventListener != null) {
                    // The listener is looked up again, as it is only weakly held
                    val listenerReference = promoCardView.promotionEventListener
                    // If the referent is cleared between the two reads, neither the event nor
                    // handleClick runs.
                    val promotionListener =
                        listenerReference?.get() as PromotionPlacement.onPromotionEventListener?
                    promotionListener?.onPromotionEvent(
                        PromotionPlacement.PromotionEvent.PROMOTION_CTA_BUTTON_CLICKED,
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
