/*
 * Inflates the stream layout for carousel ads and leaves all binding to
 * NewsYmCarouselAdViewHolder, passing it "secOrigImg" as itemImageNameConst.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

internal class YmAdCarouselViewHolder(itemView: View) : NewsYmCarouselAdViewHolder<StreamAdapterItem.YmCarouselAd>(itemView, itemImageNameConst = "secOrigImg") {
    companion object {
        /**
         * Inflated with attachToRoot false, so the RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup): YmAdCarouselViewHolder {
            return YmAdCarouselViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad_carousel, parent, false)
            )
        }
    }
}
