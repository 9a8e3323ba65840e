/*
 * Dispatches a click by kind to dismiss a dialog or the privacy settings screen, show a profile's
 * user activity tab, or, for every other kind, toggle a volume control.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment
import org.prebid.mobile.rendering.views.VolumeControlView

/**
 * SwitchActionClickListener
 * Runs the click action selected by [kind] on [target].
 */
class SwitchActionClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as Dialog).dismiss()
            1 -> (target as PrivacySettingsFragment).dismiss()
            2 -> (target as UserProfileFragment).setActiveTab(ActivityStreamType.USER_ACTIVITY)
            else -> (target as VolumeControlView).also {
                // Field a is compared with MUTED on each click: a match unmutes, and any other
                // state mutes.
                if (it.a === VolumeControlView.VolumeState.MUTED) it.unMute() else it.mute()
            }
        }
    }
}
