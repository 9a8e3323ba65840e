/*
 * Adapter row for a titled section header.
 */
package com.yahoo.mobile.client.android.newsabu.settings.data

import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

class SettingSectionHeaderData(override val id: SettingID, val title: String) : SettingAdapterData {
    override val viewType = MySettingAdapter.ViewType.SECTION_HEADER

    override fun isSameItem(other: SettingAdapterData): Boolean {
        // The as? cast yields null for other row types, so only headers with an equal title match;
        // a text-arrow row with the same title does not.
        return title == (other as? SettingSectionHeaderData)?.title
    }

    override fun isSameContent(other: SettingAdapterData): Boolean {
        // it is single item
        return true
    }
}
