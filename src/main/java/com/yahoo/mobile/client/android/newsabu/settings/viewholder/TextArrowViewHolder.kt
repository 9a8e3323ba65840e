/*
 * Binds a SettingTextArrowData to a title, an optional description, arrow and icon, and forwards
 * row clicks through Listener with the holder's current adapter position.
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
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextArrowData

class TextArrowViewHolder(itemView: View, private val listener: Listener) : BaseViewHolder<SettingAdapterData>(itemView) {

    interface Listener {
        fun onTextItemClicked(position: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): TextArrowViewHolder = TextArrowViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_text, parent, false), listener
        )
    }

    private val title: TextView = itemView.findViewById(R.id.setting_title)
    private val description: TextView = itemView.findViewById(R.id.setting_description)
    private val arrow: ImageView = itemView.findViewById(R.id.arrow)
    private val icon: ImageView = itemView.findViewById(R.id.image_icon)

    init {
        // Set once per holder. The position is read at click time, so it stays right after rows
        // move, and it can be RecyclerView.NO_POSITION when the holder has no adapter position.
        itemView.setOnClickListener { listener.onTextItemClicked(bindingAdapterPosition) }
    }

    override fun bind(data: SettingAdapterData) {
        val item = data as? SettingTextArrowData ?: return
        title.text = item.title
        description.text = item.description
        // An empty description is hidden so the row shows only its title.
        description.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        arrow.visibility = if (item.hasArrow) View.VISIBLE else View.GONE
        // Resource id 0 means no icon, because valid resource ids are never 0.
        if (item.imageResourceId != 0) {
            icon.setImageResource(item.imageResourceId)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        // A disabled row does not perform clicks, and disabling the texts as well lets them take
        // their disabled look.
        itemView.isEnabled = item.isEnable
        title.isEnabled = item.isEnable
        description.isEnabled = item.isEnable
    }
}
