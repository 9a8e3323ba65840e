/*
 * Dispatches a click to one of six branches chosen by the integer action fixed at construction.
 * The click casts target to the type that code expects, so a mismatched target and code throws
 * ClassCastException at click time, not at construction.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.verizon.ads.VideoPlayerView
import com.valsatec.mobile.client.android.opss.ui.OPSSViewOverlay
import com.yahoo.canvass.userprofile.ui.widget.UserProfileHeaderView
import com.yahoo.mobile.client.android.abu.common.view.SearchBarView

/**
 * Click listener that runs one of several actions on [target], selected by [action].
 */
class ClickActionListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Codes 0 to 4 each have their own target type. Any other value, including negative ones,
        // falls to the else branch and casts target to SearchBarView.
        when (action) {
            0 -> (target as Dialog).dismiss()
            1 -> (target as VideoPlayerView).h.play()
            2 -> (target as AlertDialog).cancel()
            3 -> {
                // Toggle the clicked entry and show or hide its toggle image
                val overlay = target as OPSSViewOverlay
                // The clicked view's id is the lookup key for both G and H, so the same id must be
                // present in both.
                val id = view.id
                val entry = overlay.G.get(id)
                val individualToggles = overlay.H
                // The flag flips on every click. A false entry becomes true and b gets
                // View.VISIBLE with true; a true entry becomes false and b gets View.GONE with
                // false. b is skipped when the entry's key is null, but the flag still flips.
                if (!entry.value) {
                    entry.setValue(true)
                    entry.key?.let { overlay.b(it, individualToggles.get(id), View.VISIBLE, true) }
                } else {
                    entry.setValue(false)
                    entry.key?.let { overlay.b(it, individualToggles.get(id), View.GONE, false) }
                }
            }
            4 -> (target as UserProfileHeaderView.UserProfileHeaderViewClickListener).onFollowingButtonClicked()
            else -> SearchBarView.f(target as SearchBarView, view)
        }
    }
}
