/*
 * Binds a settings card row from a SettingTextCardData (title, description, button text and an
 * optional image) and reports button taps to its Listener by adapter position. newInstance
 * inflates the row without attaching it to the parent. The click listener is set once in init, and
 * bind only updates the views.
 */
package com.yahoo.mobile.client.android.newsabu.settings.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextCardData

class TextCardViewHolder(itemView: View, private val listener: Listener) : BaseViewHolder<SettingAdapterData>(itemView) {

    interface Listener {
        fun onCardButtonClicked(position: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): TextCardViewHolder = TextCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_notification_driver, parent, false), listener
        )
    }

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val button: TextView = itemView.findViewById(R.id.button)
    private val image: ImageView = itemView.findViewById(R.id.image)

    init {
        // bindingAdapterPosition is read when the tap happens, not when the row is bound, so a row
        // moved since binding reports its current position; it can be RecyclerView.NO_POSITION
        // (-1) while the row is being removed.
        button.setOnClickListener { listener.onCardButtonClicked(bindingAdapterPosition) }
    }

    override fun bind(data: SettingAdapterData) {
        // Data of any other type returns early and leaves the views showing whatever was bound
        // before.
        val item = data as? SettingTextCardData ?: return
        title.text = item.title
        description.text = item.description
        button.text = item.buttonText
        // An id of 0 means no image: the view is set to GONE so it takes no space. A nonzero id is
        // shown and set VISIBLE again, because an earlier bind of this holder may have hidden it.
        if (item.imageResourceId != 0) {
            image.setImageResource(item.imageResourceId)
            image.visibility = View.VISIBLE
        } else {
            image.visibility = View.GONE
        }
    }
}
