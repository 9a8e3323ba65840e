/*
 * Shows a Taboola ad in a stream row. Every TaboolaStreamAdView member is forwarded by delegation
 * to a TaboolaStreamAdViewImpl, which is built from the same itemView and provider as this holder.
 * The holder's own code only builds the container view.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdViewImpl
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamTaboolaAdData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class TvTaboolaAdViewHolder(
    itemView: View,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider
) : RecyclerView.ViewHolder(itemView),
    TaboolaStreamAdView<VideoStreamTaboolaAdData> by TaboolaStreamAdViewImpl(
        itemView,
        taboolaStreamAdProvider
    ) {

    companion object {
        private const val TAG = "TvTaboolaAdViewHolder"

        fun create(parent: ViewGroup, taboolaStreamAdProvider: TaboolaStreamAdProvider): TvTaboolaAdViewHolder {
            // The container is a FrameLayout built in code instead of inflated. It matches the
            // parent's width and wraps its height.
            val itemView = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The padding is 20dp, converted to pixels, on all four sides.
                val paddingSize = 20.dpInt
                setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            }
            return TvTaboolaAdViewHolder(itemView, taboolaStreamAdProvider)
        }
    }
}
