/*
 * Builds the provider stream's single native ad row: create inflates the ad card layout, and the
 * inherited ad holder binds each YmSingleAd with its default arguments.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.YmSingleAd

/**
 * A native ad card of the provider stream; binding is inherited.
 */
class ProviderStreamYmAdViewHolder(itemView: View) : NewsYmAdViewHolder<YmSingleAd>(itemView) {

    companion object {
        /**
         * Inflating with the parent but not attaching it keeps the parent's layout params while
         * leaving the RecyclerView to add the row.
         */
        fun create(parent: ViewGroup): ProviderStreamYmAdViewHolder =
            ProviderStreamYmAdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad, parent, false)
            )
    }
}
