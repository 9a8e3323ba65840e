/*
 * Row data for a titled switch with its checked and enabled state, drawn with the text-switch view
 * type.
 */
package com.yahoo.mobile.client.android.newsabu.settings.data

import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

data class SettingTextSwitchData(
    override val id: SettingID,
    val title: String,
    val description: String,
    val isChecked: Boolean,
    val isEnable: Boolean = true
) : SettingAdapterData {
    override val viewType = MySettingAdapter.ViewType.TEXT_SWITCH

    override fun isSameItem(other: SettingAdapterData): Boolean {
        // Identity goes by title, not id. A row of another type never matches, because the cast
        // yields null.
        return title == (other as? SettingTextSwitchData)?.title
    }

    override fun isSameContent(other: SettingAdapterData): Boolean {
        // Compares all fields, so a change in isChecked or isEnable counts as new content.
        return this == (other as? SettingTextSwitchData)
    }
}
