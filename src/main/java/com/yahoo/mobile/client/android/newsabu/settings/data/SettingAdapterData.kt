package com.yahoo.mobile.client.android.newsabu.settings.data

import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

/**
 * One row of the settings list: [viewType] picks its view holder, [id] the setting it shows.
 */
interface SettingAdapterData {
    val id: SettingID
    val viewType: MySettingAdapter.ViewType

    fun isSameItem(other: SettingAdapterData): Boolean

    fun isSameContent(other: SettingAdapterData): Boolean
}
