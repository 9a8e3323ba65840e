/*
 * Builds the provider stream's ad carousel row: create inflates the carousel layout, and the
 * inherited carousel holder does all binding, with "secOrigImg" passed as its item image name
 * constant.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.YmCarouselAd

/**
 * A carousel of native ads in the provider stream; binding is inherited.
 */
internal class ProviderStreamYmAdCarouselViewHolder(itemView: View) :
    NewsYmCarouselAdViewHolder<YmCarouselAd>(itemView, itemImageNameConst = "secOrigImg") {

    companion object {
        /**
         * The parent gives the context and layout params only; the layout is not attached, so the
         * RecyclerView adds the row itself.
         */
        fun create(parent: ViewGroup): ProviderStreamYmAdCarouselViewHolder =
            ProviderStreamYmAdCarouselViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad_carousel, parent, false)
            )
    }
}
