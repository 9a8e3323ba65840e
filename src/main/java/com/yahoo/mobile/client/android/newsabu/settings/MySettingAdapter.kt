/*
 * Shows the settings list in a RecyclerView. Each SettingAdapterData names a ViewType, whose
 * ordinal becomes the view type, and onCreateViewHolder maps that ordinal back to the matching
 * holder. DiffUtil matches rows by id plus isSameItem, then checks isSameContent, and interactive
 * holders report back through the one Listener passed in.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.RadioGroupViewHolder
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.SectionHeaderViewHolder
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.TextArrowViewHolder
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.TextCardViewHolder
import com.yahoo.mobile.client.android.newsabu.settings.viewholder.TextSwitchViewHolder

class MySettingAdapter(private val adapterListener: Listener) : ListAdapter<SettingAdapterData, BaseViewHolder<SettingAdapterData>>(object : DiffUtil.ItemCallback<SettingAdapterData>() {
    override fun areItemsTheSame(oldItem: SettingAdapterData, newItem: SettingAdapterData): Boolean {
        // A changed id or a failing isSameItem makes DiffUtil treat the row as removed and
        // reinserted rather than updated.
        return oldItem.id == newItem.id && oldItem.isSameItem(newItem)
    }

    override fun areContentsTheSame(oldItem: SettingAdapterData, newItem: SettingAdapterData): Boolean {
        return oldItem.isSameContent(newItem)
    }
}) {

    // Combines the four holder listener interfaces so one adapterListener can be handed to every
    // holder that takes one.
    interface Listener :
        TextArrowViewHolder.Listener,
        TextSwitchViewHolder.Listener,
        RadioGroupViewHolder.Listener,
        TextCardViewHolder.Listener

    enum class ViewType {
        SECTION_HEADER,
        TEXT_ARROW,
        TEXT_SWITCH,
        NOTIFICATION_DRIVER,
        RADIO_GROUP,
    }

    override fun onBindViewHolder(holder: BaseViewHolder<SettingAdapterData>, position: Int) {
        // Every holder from onCreateViewHolder must implement BaseViewHolderAction, or the cast
        // below throws ClassCastException.
        val data = currentList[position]
        (holder as BaseViewHolderAction<SettingAdapterData>).bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SettingAdapterData> {
        // viewType is the ordinal from getItemViewType, so values()[viewType] returns the same
        // entry; for example, 2 gives TEXT_SWITCH. Headers get no listener, and
        // NOTIFICATION_DRIVER rows use TextCardViewHolder.
        return when (ViewType.values()[viewType]) {
            ViewType.SECTION_HEADER -> SectionHeaderViewHolder.newInstance(parent)
            ViewType.TEXT_ARROW -> TextArrowViewHolder.newInstance(parent, adapterListener)
            ViewType.TEXT_SWITCH -> TextSwitchViewHolder.newInstance(parent, adapterListener)
            ViewType.RADIO_GROUP -> RadioGroupViewHolder.newInstance(parent, adapterListener)
            ViewType.NOTIFICATION_DRIVER -> TextCardViewHolder.newInstance(parent, adapterListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return currentList[position].viewType.ordinal
    }
}
