/*
 * Shows a section header row by setting its title on a TextView that is the whole item view.
 */
package com.yahoo.mobile.client.android.newsabu.settings.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingSectionHeaderData

class SectionHeaderViewHolder(private val titleView: TextView) : BaseViewHolder<SettingAdapterData>(titleView) {

    companion object {
        /**
         * The inflated layout's root must be a TextView; otherwise the cast throws
         * ClassCastException.
         */
        fun newInstance(parent: ViewGroup): SectionHeaderViewHolder = SectionHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_section, parent, false) as TextView
        )
    }

    override fun bind(data: SettingAdapterData) {
        // Rows of another type leave the text unchanged.
        val item = data as? SettingSectionHeaderData ?: return
        titleView.text = item.title
    }
}
