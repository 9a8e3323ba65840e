package com.yahoo.mobile.client.android.newsabu.settings

import com.yahoo.mobile.client.android.abu.common.dialogfragment.SingleChoiceDialogFragment
import com.yahoo.mobile.client.android.abu.video.VideoSettings

/**
 * Stores the chosen autoplay option (index into [optionValues]), hands it to the ad SDK and
 * refreshes the settings row that shows it.
 */
class AutoPlayChoiceListener(
    private val optionValues: List<Int>,
    private val fragment: MySettingFragment
) : SingleChoiceDialogFragment.SingleChoiceListener {

    override fun onSelected(reqId: Int, index: Int, choices: List<String>) {
        val value = optionValues.getOrNull(index) ?: return
        VideoSettings.autoplayNetworkPreference = value
        fragment.updateSMAdVideoAutoPlaySettings()
        fragment.viewModel.updateOthersSection()
    }

    override fun onCanceled(reqId: Int) {
        // Nothing changes.
    }
}
