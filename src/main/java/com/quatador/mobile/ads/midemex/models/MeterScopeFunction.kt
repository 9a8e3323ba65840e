/*
 * Dispatches a view click to one of five handlers chosen by kind, and casts first and second to
 * what that handler expects. Kind 0 opens the collections post-tap screen and kind 1 marks an
 * article reload. Kind 2 reports a settings card button, and kind 3 passes both objects and the
 * view to PrebidNativeAd.b. Any other value shows a thanks toast and dismisses a bottom sheet, and
 * the three-argument constructor builds that last case.
 */
package com.quatador.mobile.ads.midemex.models

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.ads.midemex.ui.component.CollectionPostTapActivity
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.view.ArticleView
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.TextCardViewHolder
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.PrebidNativeAdEventListener

/**
 * Click listener shared by several views: [kind] selects the handler,
 * [first] and [second] hold the objects that handler works on.
 */
class MeterScopeFunction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    // The feedback argument is not kept
    constructor(
        ixreLorManager: IxreLorManager,
        ixreLor: IxreLor,
        bottomSheetDialog: BottomSheetDialog
    ) : this(ixreLorManager, bottomSheetDialog, 4)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val collectionsMomentsAd = first as CollectionsMomentsAd
                val inflatedView = second as View
                CollectionsAdHelper.setCurrentCollectionsAd(collectionsMomentsAd)
                // The ad is stored in CollectionsAdHelper before the activity starts, and the
                // inflated view's context launches it.
                val intent = Intent(inflatedView.context, CollectionPostTapActivity::class.java)
                inflatedView.context.startActivity(intent)
            }
            1 -> {
                val articleView = first as ArticleView
                // The flag is set even when the reload listener is null.
                articleView.reloadClicked = true
                val iArticleReloadClickListener = second as IArticleReloadClickListener?
                iArticleReloadClickListener?.onArticleReloadClicked(
                    articleView.articleViewConfig.additionalTrackingParams
                )
            }
            // A null listener skips the call, so the holder cast and the position read are then
            // never evaluated.
            2 -> (first as TextCardViewHolder.Listener?)?.onCardButtonClicked(
                (second as TextCardViewHolder).bindingAdapterPosition
            )
            3 -> PrebidNativeAd.b(first as PrebidNativeAd, second as PrebidNativeAdEventListener, view)
            else -> {
                (first as IxreLorManager).showThanksToast()
                (second as BottomSheetDialog).dismiss()
            }
        }
    }
}
