/*
 * Handles clicks for several unrelated screens, choosing the action by `mode` and casting `first`
 * and `second` to the types that mode needs, so a mismatched pair throws ClassCastException only
 * on click. Mode 0 selects collection unit 0 before the click is reported. The other modes dismiss
 * account or feedback dialogs, press a dialog's negative button, forward message and follow-button
 * actions, or route a banner's CTA click.
 */
package com.quatador.mobile.ads.midemex.models

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.BannerView
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.quatador.mobile.platform.phoenix.core.RevokeAccountListener
import com.quatador.mobile.privacy.PrivacyLinksErrorDialog
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.userprofile.ui.viewholder.FollowUserViewHolder
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel

/**
 * Click listener shared by several screens; [mode] selects which action runs on
 * [first] and [second].
 */
class PrimaryActionClickListener(private val first: Any?, private val second: Any?, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val collectionAd = first as CollectionsMomentsAd
                val adPlacement = second as SMAdPlacement
                // Index 0 matches the main portrait image in `bindCollectionAd`.
                collectionAd.updateCollectionAdUnit(0)
                adPlacement.notifyAdClickEvent()
                collectionAd.notifyClicked()
            }
            1 -> {
                // Dismisses the error dialog and the progress dialog
                val revokeAccountListener = first as RevokeAccountListener
                (second as Dialog).dismiss()
                revokeAccountListener.activity.safeDismissProgressDialog()
            }
            2 -> {
                val cancelListener = first as DialogInterface.OnClickListener
                val dialog = second as PrivacyLinksErrorDialog
                // Simulates a press of the negative button by calling the cancel listener with
                // this dialog as the DialogInterface.
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            3 -> {
                val unpostedMessage = first as Message
                val actionIconsClickedListener = second as ActionIconsClickedListener
                // A message marked as deleting is deleted; any other unposted message is offered
                // for repost.
                if (unpostedMessage.isDeleting) {
                    actionIconsClickedListener.onDeleteClicked(unpostedMessage)
                } else {
                    actionIconsClickedListener.onRepostInErrorStateClicked(unpostedMessage)
                }
            }
            4 -> {
                val viewModel = first as FollowUserListItemViewModel
                val holder = second as FollowUserViewHolder
                // The position is read at click time, so it follows the holder's current place;
                // RecyclerView gives NO_POSITION (-1) when the holder has no bound position.
                viewModel.onFollowButtonClicked(holder.adapterPosition)
            }
            5 -> {
                val manager = first as IxreLorManager
                val feedbackListener = manager.listenerRef
                // The weak reference is checked before the callback; the sheet is dismissed
                // whether or not a listener is still alive.
                if (feedbackListener != null && feedbackListener.get() != null) {
                    feedbackListener.get()?.onGoAdFree()
                }
                (second as BottomSheetDialog).dismiss()
            }
            else -> {
                // Covers mode 6 and every other unlisted value.
                val bannerView = first as BannerView
                val listener = bannerView.promotionEventListener?.get()
                val promotion = second as Promotion
                // With a live promotion listener, the CTA event goes to that listener; otherwise
                // the banner handles the click itself.
                if (listener != null) {
                    bannerView.promotionEventListener?.get()?.onPromotionEvent(PromotionPlacement.PromotionEvent.PROMOTION_CTA_BUTTON_CLICKED, promotion)
                } else {
                    bannerView.handleClick(bannerView.context, promotion)
                }
            }
        }
    }
}
