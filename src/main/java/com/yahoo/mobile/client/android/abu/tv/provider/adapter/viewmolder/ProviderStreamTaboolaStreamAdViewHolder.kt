/*
 * Hosts a Taboola stream ad in a card that is built in code rather than inflated. Each of the
 * three overrides forwards its arguments unchanged to a single TaboolaStreamAdViewImpl that wraps
 * the same card. The holder keeps no state of its own. What binding, request callbacks and
 * availability mean is decided by that implementation and the TaboolaStreamAdProvider passed in.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdViewImpl
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.TaboolaAd
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * A Taboola slot of the provider stream; every call goes to a [TaboolaStreamAdViewImpl] on the
 * same card.
 */
class ProviderStreamTaboolaStreamAdViewHolder(
    itemView: CardView,
    taboolaStreamAdProvider: TaboolaStreamAdProvider
) : RecyclerView.ViewHolder(itemView), TaboolaStreamAdView<TaboolaAd> {

    /**
     * Created together with the holder, so the implementation always works on the same CardView
     * that the RecyclerView recycles.
     */
    private val taboolaStreamAdView = TaboolaStreamAdViewImpl<TaboolaAd>(itemView, taboolaStreamAdProvider)

    override fun bindView(item: TaboolaAd, position: Int, onAdFetched: (Int) -> Unit) {
        taboolaStreamAdView.bindView(item, position, onAdFetched)
    }

    override fun addTaboolaRequestCallback(position: Int, callback: TaboolaHelper.TaboolaStreamAdRequestCallback) {
        taboolaStreamAdView.addTaboolaRequestCallback(position, callback)
    }

    override fun taboolaStreamAdAvailable(position: Int): Boolean {
        return taboolaStreamAdView.taboolaStreamAdAvailable(position)
    }

    companion object {
        /**
         * Every holder made here gets the provider passed in, so all ad slots of one stream can
         * use the same provider.
         */
        fun create(parent: ViewGroup, taboolaStreamAdProvider: TaboolaStreamAdProvider): ProviderStreamTaboolaStreamAdViewHolder =
            // The card fills the row width, takes the ad's height and sits flush on white.
            ProviderStreamTaboolaStreamAdViewHolder(CardView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setCardBackgroundColor(color(R.color.common_base_white))
                radius = 0f
            }, taboolaStreamAdProvider)
    }
}
