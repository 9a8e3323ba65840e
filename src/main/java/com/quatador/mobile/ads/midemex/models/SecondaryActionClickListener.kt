/*
 * Handles secondary clicks for several screens, choosing the action by `mode` and casting `first`
 * and `second` per mode, so a mismatched pair throws ClassCastException when clicked. Mode 0
 * selects collection unit 1 before the click is reported. The other modes handle unposted
 * messages, tab rows, the feedback sheet's premium option and banner clicks.
 */
package com.quatador.mobile.ads.midemex.models

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.BannerView
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment

/**
 * Click listener shared by several screens; [mode] selects which action runs on
 * [first] and [second].
 */
class SecondaryActionClickListener(private val first: Any?, private val second: Any?, private val mode: Int) : View.OnClickListener {
    /**
     * Needed for the unchecked cast of `first` to a function type in mode 2.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val collectionsAd = first as CollectionsMomentsAd
                val adPlacement = second as SMAdPlacement
                // Index 1 matches the `iv_collection_item_two` tile.
                collectionsAd.updateCollectionAdUnit(1)
                adPlacement.notifyAdClickEvent()
                collectionsAd.notifyClicked()
            }
            1 -> {
                val unpostedMessage = first as Message
                val actionIconsClickedListener = second as ActionIconsClickedListener
                // A deleting message gets a cancel; any other unposted message is deleted.
                if (unpostedMessage.isDeleting) {
                    actionIconsClickedListener.onCancelInErrorStateClicked(unpostedMessage)
                } else {
                    actionIconsClickedListener.onDeleteInUnpostedStateClicked(unpostedMessage)
                }
            }
            // `first` is called with the row's adapter position as read at click time.
            2 -> (first as (Int) -> Unit)((second as TabPreferenceSegmentFragment.TabViewHolder).bindingAdapterPosition)
            3 -> {
                val manager = first as IxreLorManager
                val feedbackListener = manager.listenerRef
                // The premium callback runs only if the weakly held listener still exists; the
                // sheet is dismissed either way.
                if (feedbackListener != null && feedbackListener.get() != null) {
                    feedbackListener.get()?.onGoPremium()
                }
                (second as BottomSheetDialog).dismiss()
            }
            else -> {
                // Covers mode 4 and any other value; unlike the primary listener, this reports
                // PROMOTION_CLICKED instead of the CTA event.
                val bannerView = first as BannerView
                val listener = bannerView.promotionEventListener?.get()
                val promotion = second as Promotion
                if (listener != null) {
                    bannerView.promotionEventListener?.get()?.onPromotionEvent(PromotionPlacement.PromotionEvent.PROMOTION_CLICKED, promotion)
                } else {
                    bannerView.handleClick(bannerView.context, promotion)
                }
            }
        }
    }
}
