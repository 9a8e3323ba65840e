/*
 * Provides the stream holder for single ads. It only inflates tv_item_stream_ymad, and all binding
 * behaviour comes from NewsYmAdViewHolder.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

internal class YmAdViewHolder(itemView: View) : NewsYmAdViewHolder<StreamAdapterItem.YmSingleAd>(itemView) {

    companion object {
        /**
         * The parent supplies layout params only. attachToRoot is false because the RecyclerView
         * adds the view itself when it lays out the holder.
         */
        fun create(parent: ViewGroup): YmAdViewHolder {
            return YmAdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad, parent, false))
        }
    }
}
