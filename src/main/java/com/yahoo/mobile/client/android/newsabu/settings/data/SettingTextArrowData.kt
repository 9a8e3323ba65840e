/*
 * Adapter row showing a title, a description, an optional arrow and an image, matched to other
 * rows by title.
 */
package com.yahoo.mobile.client.android.newsabu.settings.data

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

open class SettingTextArrowData(
    override val id: SettingID,
    val title: String,
    val description: String,
    val hasArrow: Boolean,
    val isEnable: Boolean,
    @DrawableRes val imageResourceId: Int = 0
) : SettingAdapterData {
    override val viewType = MySettingAdapter.ViewType.TEXT_ARROW

    override fun isSameItem(other: SettingAdapterData): Boolean {
        return title == (other as? SettingTextArrowData)?.title
    }

    override fun isSameContent(other: SettingAdapterData): Boolean {
        // Without an equals override here, == is reference identity, so a rebuilt row with equal
        // fields reports changed content unless a subclass defines equals.
        return this == (other as? SettingTextArrowData)
    }
}
