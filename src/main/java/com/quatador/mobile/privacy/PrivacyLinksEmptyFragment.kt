/*
 * Builds its view in code, with no layout file, and keeps no state, so each creation rebuilds the
 * same centred message.
 */
package com.quatador.mobile.privacy

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quatador.mobile.privacy.links.R

/**
 * Shown in the privacy settings container when no privacy links could be loaded: a centred
 * "try again" message.
 */
class PrivacyLinksEmptyFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // 16 dp converted to pixels and truncated: density 2.0 gives 32 px, density 1.5 gives 24
        // px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        return FrameLayout(context).apply {
            // The wrap-content height with CENTER layout gravity places the text vertically in the
            // middle of the frame.
            addView(TextView(context).apply {
                // The TextView spans the full width, so this gravity centres each line of the
                // message horizontally within it.
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                setText(R.string.privacy_try_again_error)
            }, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER))
        }
    }
}
