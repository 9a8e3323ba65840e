/*
 * A stream row holding a retry button. Clicks are forwarded to the listener, which is attached
 * once in init. Binding only sets whether the button is enabled, and setButtonEnabled can change
 * that later without a new bind.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamRetryHintData

internal class VideoStreamRetryHintHolder(
    itemView: View,
    retryButtonClickListener: RetryButtonClickListener
) : RecyclerView.ViewHolder(itemView) {
    private val button: View

    init {
        // The layout must contain a view with the id button.
        button = itemView.findViewById(R.id.button)
        button.setOnClickListener { retryButtonClickListener.onRetryButtonClicked() }
    }

    fun bind(data: VideoStreamRetryHintData) {
        setButtonEnabled(data.isButtonEnabled)
    }

    fun setButtonEnabled(enabled: Boolean) {
        button.isEnabled = enabled
    }

    internal interface RetryButtonClickListener {
        fun onRetryButtonClicked()
    }
}
