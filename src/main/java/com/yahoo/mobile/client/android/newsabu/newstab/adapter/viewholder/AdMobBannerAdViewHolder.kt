package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Holds the loaded AdMob banner view of the stream's single ad slot.
 */
class AdMobBannerAdViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

    fun bindView(item: StreamAdapterItem.AdMobBannerAd) {
        val adView = item.adView
        // The banner view may still sit in a holder it was bound to before.
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.removeAllViews()
        container.addView(
            adView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    companion object {
        fun create(parent: ViewGroup): AdMobBannerAdViewHolder {
            val container = FrameLayout(parent.context)
            container.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return AdMobBannerAdViewHolder(container)
        }
    }
}
