package com.yahoo.mobile.client.android.abu.tv.provider.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ItemComparator
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData

/**
 * Rows that implement [ItemComparator] decide themselves whether they are the same item; other
 * rows (the provider header) match a row of the same view type. Contents compare by equality.
 */
internal class ProviderStreamDiffCallback : DiffUtil.ItemCallback<ProviderStreamAdapterData>() {
    override fun areItemsTheSame(oldItem: ProviderStreamAdapterData, newItem: ProviderStreamAdapterData): Boolean =
        if (oldItem is ItemComparator) oldItem.areItemsTheSame(newItem) else oldItem.type == newItem.type

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ProviderStreamAdapterData, newItem: ProviderStreamAdapterData): Boolean =
        oldItem == newItem
}

/**
 * Inflates [layoutRes] with this group as parent, not attached (the RecyclerView adds the row).
 */
internal fun ViewGroup.inflateView(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)
