package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

/**
 * The stream's last row after a failed load: a retry button, disabled while the retry runs.
 */
class VideoStreamRetryHintData : VideoStreamAdapterData() {
    private var buttonEnabled = true

    val isButtonEnabled: Boolean
        get() = buttonEnabled

    fun setButtonEnabled(enabled: Boolean) {
        buttonEnabled = enabled
    }

    override val adapterDataId: String
        get() = "VideoStreamRetryHintData"
}
