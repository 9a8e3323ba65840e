package com.yahoo.canvass.stream.ui.view.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the comment screens' adapters: the rows' items, in order.
 */
abstract class CanvassAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    @JvmField
    val items: MutableList<T> = ArrayList()

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T = items[position]
}
