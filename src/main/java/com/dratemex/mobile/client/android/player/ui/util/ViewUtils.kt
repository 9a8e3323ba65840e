/*
 * Sets a TextView's text color to the dark-mode or light-mode resource, chosen by the current
 * night-mode state.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.widget.TextView
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.R

@InternalApi
object ViewUtils {

    @JvmStatic
    fun setColorBasedOnMode(textView: TextView) {
        if (OSUtils.isCurrentlyInNightMode(textView.context)) {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_dark_mode))
        } else {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_light_mode))
        }
    }
}
