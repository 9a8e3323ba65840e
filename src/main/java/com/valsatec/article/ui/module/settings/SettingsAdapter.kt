/*
 * Shows a list of settings rows in a RecyclerView and reports each row tap to a module action
 * listener. When a new list is submitted, ListAdapter compares it with the old one using the
 * callback below, so only rows that changed are redrawn. On each tap the adapter builds a
 * SettingsModuleEventInfo carrying that row's item. It sends this with the extra tracking params,
 * or an empty map when no builder was given.
 */
package com.valsatec.article.ui.module.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.databinding.ArticleUiSdkSettingsModuleItemBinding
import viewholder.SettingsViewHolder
import java.lang.ref.WeakReference

/**
 * Rows count as the same item when their ids match, and their contents are compared with equals. A
 * row with the same id but a new title or checked state is therefore rebound in place rather than
 * removed and re-added.
 */
private val diffCallback = object: DiffUtil.ItemCallback<SettingsItem>() {
    override fun areItemsTheSame(oldItem: SettingsItem, newItem: SettingsItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: SettingsItem, newItem: SettingsItem) = oldItem == newItem
}

internal class SettingsAdapter(
        private val moduleViewActionListener: WeakReference<IModuleViewActionListener>?,
        private val additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
) : ListAdapter<SettingsItem, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ArticleUiSdkSettingsModuleItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false)

        return SettingsViewHolder(binding = binding)
    }

    /**
     * Only SettingsViewHolder instances are bound; any other holder type is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SettingsViewHolder -> {
                val settingsItem = getItem(position)
                holder.binding.apply {
                    settingsItemTitle.text = settingsItem.title
                    settingsItemDescription.text = settingsItem.description
                    settingsItemSwitch.isChecked = settingsItem.isChecked
                    // The click listener is set again on every bind, so a recycled view reports
                    // the item now shown at its position.
                    holder.itemView.setOnClickListener {
                        // If the listener reference is null or has been cleared, the tap is
                        // dropped without any event.
                        moduleViewActionListener?.get()?.onEvent(
                                SettingsModuleEventInfo(
                                        subEvent = SETTINGS_MODULE_ITEM_CTA_EVENT,
                                        eventData = settingsItem,
                                        context = it.context
                                ),
                                additionalTrackingParamsBuilder?.getAdditionalTrackingParams()
                                        ?: HashMap())
                    }
                }
            }
        }
    }

}
