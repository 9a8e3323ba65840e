/*
 * Holds one Taboola stream ad slot in the news stream list. create builds the card container in
 * code, and each interface call is forwarded unchanged to a TaboolaStreamAdViewImpl built over
 * that same item view and provider. The holder keeps no state of its own beyond that delegate, so
 * binding, request-callback registration and availability checks behave exactly as the delegate
 * defines them.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdViewImpl
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class TaboolaStreamAdViewHolder(itemView: View, private val taboolaStreamAdProvider: TaboolaStreamAdProvider) : RecyclerView.ViewHolder(itemView), TaboolaStreamAdView<StreamAdapterItem.TaboolaAd> {
    /**
     * Built once per holder over the same itemView and provider, so later binds of a recycled
     * holder go through this same delegate.
     */
    private val taboolaStreamAdView = TaboolaStreamAdViewImpl<StreamAdapterItem.TaboolaAd>(itemView, taboolaStreamAdProvider)

    companion object {
        private const val TAG = "TaboolaAdViewHolder"

        fun create(parent: ViewGroup, taboolaStreamAdProvider: TaboolaStreamAdProvider): TaboolaStreamAdViewHolder {
            // The card is created in code rather than inflated: it is full width, its height wraps
            // the ad content, it takes the common_base_white background, and its zero radius keeps
            // the corners square.
            return TaboolaStreamAdViewHolder(CardView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setCardBackgroundColor(color(R.color.common_base_white))
                radius = 0f
            }, taboolaStreamAdProvider)
        }
    }

    override fun bindView(item: StreamAdapterItem.TaboolaAd, position: Int, onAdFetched: (Int) -> Unit) {
        taboolaStreamAdView.bindView(item, position, onAdFetched)
    }

    override fun addTaboolaRequestCallback(position: Int, callback: TaboolaHelper.TaboolaStreamAdRequestCallback) {
        taboolaStreamAdView.addTaboolaRequestCallback(position, callback)
    }

    override fun taboolaStreamAdAvailable(position: Int): Boolean {
        return taboolaStreamAdView.taboolaStreamAdAvailable(position)
    }

}
