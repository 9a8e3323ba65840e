/*
 * Shows one native ad as a list-style row inflated from tv_item_stream_list_ymad, with all binding
 * done by NewsListYmAdViewHolder. It takes no listener, so no click handling is attached here.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.YmSingleAd

/**
 * A native ad row of the provider stream in the list style; binding is inherited.
 */
class ProviderStreamListYmAdViewHolder(itemView: View) : NewsListYmAdViewHolder<YmSingleAd>(itemView) {

    companion object {
        /**
         * Inflates unattached, because the RecyclerView adds the row itself.
         */
        fun create(parent: ViewGroup): ProviderStreamListYmAdViewHolder =
            ProviderStreamListYmAdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list_ymad, parent, false)
            )
    }
}
