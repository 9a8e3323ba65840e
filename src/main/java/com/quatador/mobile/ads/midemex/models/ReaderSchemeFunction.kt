/*
 * Dispatches a view click to one of five handlers chosen by kind, and casts first and second to
 * what that handler expects. Kind 0 opens the collections post-tap screen and kind 1 reports a
 * story item tap. Kind 2 passes both objects and the view to PrebidNativeAd.a, and kind 3 reports
 * the ad icon click target and closes a bottom sheet. Any other value handles a promotion view
 * tap. A mismatched type, or a null in a non-null cast, throws when the click arrives.
 */
package com.quatador.mobile.ads.midemex.models

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.PromotionView
import com.quatador.mobile.ads.midemex.ui.component.CollectionPostTapActivity
import com.quatador.mobile.ads.midemex.utils.AdsUIUtils
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ListStoryItemViewHolder
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.PrebidNativeAdEventListener

/**
 * Click listener shared by several views: [kind] selects the handler,
 * [first] and [second] hold the objects that handler works on.
 */
class ReaderSchemeFunction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val collectionsMomentsAd = first as CollectionsMomentsAd
                val inflatedView = second as View
                // The ad is stored in CollectionsAdHelper before CollectionPostTapActivity starts
                // from the inflated view's context.
                CollectionsAdHelper.setCurrentCollectionsAd(collectionsMomentsAd)
                val intent = Intent(inflatedView.context, CollectionPostTapActivity::class.java)
                inflatedView.context.startActivity(intent)
            }
            // With a null listener nothing happens, and the holder's item is never read.
            1 -> (first as ListStoryItemViewHolder.EventListener?)?.onStoryItemClicked(
                (second as ListStoryItemViewHolder).item
            )
            2 -> PrebidNativeAd.a(first as PrebidNativeAd, second as PrebidNativeAdEventListener, view)
            3 -> {
                val ixreLorManager = first as IxreLorManager
                val bottomSheetDialog = second as BottomSheetDialog
                // The icon click is reported before the sheet is dismissed.
                AdsUIUtils.notifyAdIconClicked(ixreLorManager.adIconClickTarget)
                bottomSheetDialog.dismiss()
            }
            else -> {
                val promotionView = first as PromotionView
                val promotion = second as Promotion
                val weakReference = promotionView.promotionEventListener
                val onPromotionEventListener =
                    weakReference?.get() as PromotionPlacement.onPromotionEventListener?
                if (onPromotionEventListener != null) {
                    // The listener is looked up again, as it is only weakly held
                    val listenerReference = promotionView.promotionEventListener
                    val promotionListener =
                        listenerReference?.get() as PromotionPlacement.onPromotionEventListener?
                    promotionListener?.onPromotionEvent(
                        PromotionPlacement.PromotionEvent.PROMOTION_CTA_BUTTON_CLICKED,
                        promotion
                    )
                } else {
                    val context = promotionView.context
                    promotionView.handleClick(context, promotion)
                }
            }
        }
    }
}
