/*
 * Builds the loading screen in code rather than from a layout: onCreateView returns a full-size
 * FrameLayout holding a single ProgressBar, centred by its layout gravity.
 */
package com.quatador.mobile.privacy

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.quatador.mobile.privacy.links.R

/**
 * Shown in the privacy settings container while the privacy links load: a centred spinner.
 */
class PrivacyLinksLoadingFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        return FrameLayout(context).apply {
            // The spinner carries the id privacy_settings_loader, and WRAP_CONTENT with
            // Gravity.CENTER keeps it at its natural size in the middle of the frame.
            addView(ProgressBar(context).apply { id = R.id.privacy_settings_loader },
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER))
        }
    }
}
