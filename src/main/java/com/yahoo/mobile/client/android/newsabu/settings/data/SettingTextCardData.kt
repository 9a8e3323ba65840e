/*
 * Row data for a card with a title, a description, a button and an optional image, drawn with the
 * notification driver view type.
 */
package com.yahoo.mobile.client.android.newsabu.settings.data

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

/**
 * A card with a button, e.g. the notification driver asking to turn on system notifications.
 */
data class SettingTextCardData(
    override val id: SettingID,
    val title: String,
    val description: String,
    val buttonText: String,
    @DrawableRes val imageResourceId: Int = 0
) : SettingAdapterData {
    override val viewType = MySettingAdapter.ViewType.NOTIFICATION_DRIVER

    override fun isSameItem(other: SettingAdapterData): Boolean {
        // It is the same item only when the other row is also a card with an equal id; any other
        // row type never matches.
        return id == (other as? SettingTextCardData)?.id
    }

    override fun isSameContent(other: SettingAdapterData): Boolean {
        // Data class equality compares every constructor field, imageResourceId included.
        return this == (other as? SettingTextCardData)
    }
}
