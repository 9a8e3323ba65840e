/*
 * Adapter row for a titled radio group holding the chosen environment, kept mutable so the
 * selection can change in place.
 */
package com.yahoo.mobile.client.android.newsabu.settings.data

import com.yahoo.mobile.client.android.abu.common.environment.EnvironmentSwitchUtils
import com.yahoo.mobile.client.android.newsabu.settings.MySettingAdapter
import com.yahoo.mobile.client.android.newsabu.settings.SettingID

class SettingRadioGroupData(
    override val id: SettingID,
    val title: String,
    var selectedEnv: EnvironmentSwitchUtils.Environment
) : SettingAdapterData {
    override val viewType = MySettingAdapter.ViewType.RADIO_GROUP

    // it is single item
    override fun isSameItem(other: SettingAdapterData): Boolean {
        // Any other row counts as the same item with the same content, so a changed selectedEnv
        // alone never reports a difference.
        return true
    }

    // it is single item
    override fun isSameContent(other: SettingAdapterData): Boolean {
        return true
    }
}
