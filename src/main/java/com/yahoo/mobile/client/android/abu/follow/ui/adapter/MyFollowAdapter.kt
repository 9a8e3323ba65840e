/*
 * Renders MyFollowAdapterItem rows through DiffUtil, so a submitted list rebinds only the rows
 * that changed, and reports each tap with the row's item and position.
 */
package com.yahoo.mobile.client.android.abu.follow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.follow.R
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader

/**
 * The followed channels and providers, one row each: icon and name.
 */
class MyFollowAdapter(
    private val onItemClick: (item: MyFollowAdapterItem, position: Int) -> Unit,
) : ListAdapter<MyFollowAdapterItem, MyFollowAdapter.ItemViewHolder>(diffCallback) {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageIv: ImageView = itemView.findViewById(R.id.my_follow_item_image)
        private val nameTv: TextView = itemView.findViewById(R.id.my_follow_item_name)

        fun bind(item: MyFollowAdapterItem) {
            nameTv.text = item.displayName
            ImageLoader.load(item.imageUrl)
                .defaultPlaceholder(true)
                .circleCrop()
                .into(imageIv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_follow, parent, false)
        )
        holder.itemView.setOnClickListener {
            // The position is read at tap time, since a holder is reused for other rows after this
            // listener is set; NO_POSITION means the row is being removed or not yet laid out, and
            // the tap is dropped.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(getItem(position), position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MyFollowAdapterItem>() {
            // Rows are matched by id and type together, so the same id under two types counts as
            // two items.
            override fun areItemsTheSame(oldItem: MyFollowAdapterItem, newItem: MyFollowAdapterItem) =
                oldItem.id == newItem.id && oldItem.type == newItem.type

            // Data class equality compares all six fields, so a changed followingCount or alias
            // rebinds the row even though only the name and image are drawn.
            override fun areContentsTheSame(oldItem: MyFollowAdapterItem, newItem: MyFollowAdapterItem) =
                oldItem == newItem
        }
    }
}
