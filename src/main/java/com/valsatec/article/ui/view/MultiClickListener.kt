/*
 * A single click listener class serving several unrelated targets. action selects the branch, and
 * target and data are cast to the types that branch expects. A wrong pairing of action with target
 * or data fails with ClassCastException on the click, not at construction.
 */
package com.valsatec.article.ui.view

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.midemex.promotions.view.PromotionView
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ListVideoItemViewHolder
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.PrebidNativeAdEventListener

// Dispatches to one of several click handlers, chosen by action
class MultiClickListener(
    private val target: Any?,
    private val data: Any?,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Action 0 expects an ArticleView target and a String uuid as data. It logs a license
            // back click with that uuid and presses back only while the activity is active.
            0 -> {
                val articleView = target as ArticleView
                var activity: Activity? = null
                // If the context unwraps to an Activity it is used; otherwise activity stays null
                // and no back press happens.
                val context = ActivityUtils.getActivityContext(articleView.context)
                if (context is Activity) {
                    activity = context
                }
                val uuid = data as String
                ArticleTrackingUtils.logLicenseBackClick(uuid, articleView.articleViewConfig.additionalTrackingParams)
                if (ActivityUtils.isActive(activity) && activity != null) {
                    activity.onBackPressed()
                }
            }

            // Action 1 expects the holder's event listener as target and the holder as data. The
            // holder's static handleVideoItemClick receives both together with the clicked view.
            1 -> {
                val eventListener = target as ListVideoItemViewHolder.EventListener
                val holder = data as ListVideoItemViewHolder
                ListVideoItemViewHolder.handleVideoItemClick(eventListener, holder, view)
            }

            // Action 2 expects the native ad as target and its event listener as data, and passes
            // both with the clicked view to PrebidNativeAd.c.
            2 -> {
                val nativeAd = target as PrebidNativeAd
                val listener = data as PrebidNativeAdEventListener
                PrebidNativeAd.c(nativeAd, listener, view)
            }

            // Action 3 tells the manager's listener, if it is still referenced, that the ad is
            // hidden. It then shows the close toast and finally dismisses the bottom sheet dialog
            // passed as data.
            3 -> {
                val ixreLorManager = target as IxreLorManager
                val listener = ixreLorManager.listenerRef
                listener?.get()?.onIxreLorAdHide()
                ixreLorManager.showCloseToast()

                val dialog = data as BottomSheetDialog
                dialog.dismiss()

            }

            else -> {
                // Any other action value is a promotion click. If the view has a live event
                // listener, it receives PROMOTION_CLICKED with the promotion; otherwise the view
                // handles the click itself.
                val promotionView = target as PromotionView
                val promotion = data as Promotion
                if (promotionView.promotionEventListener?.get() != null)
                    promotionView.promotionEventListener?.get()?.onPromotionEvent(
                        PromotionPlacement.PromotionEvent.PROMOTION_CLICKED,
                        promotion
                    )
                else promotionView.handleClick(promotionView.context, promotion)

            }
        }
    }
}
