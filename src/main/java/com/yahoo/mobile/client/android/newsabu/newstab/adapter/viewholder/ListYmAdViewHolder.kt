/*
 * Provides the ad row for single ad stream items; all binding comes from the inherited ad holder,
 * and this class only fixes the item type and the layout.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListYmAdViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class ListYmAdViewHolder(itemView: View) : NewsListYmAdViewHolder<StreamAdapterItem.YmSingleAd>(itemView) {

    companion object {
        /**
         * This uses the ad-specific list layout rather than the stream list layout that the story
         * and video rows share.
         */
        fun create(parent: ViewGroup): ListYmAdViewHolder =
            ListYmAdViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.tv_item_stream_list_ymad,
                    parent,
                    false
                )
            )
    }
}
