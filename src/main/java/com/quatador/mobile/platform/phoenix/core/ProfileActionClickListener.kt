/*
 * Dispatches a click by kind to dismiss a floating notification, hand the click to an error view,
 * or, for every other kind, switch a profile fragment to its following tab, with target cast to
 * what that action needs.
 */
package com.quatador.mobile.platform.phoenix.core

import android.view.View
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment

/**
 * ProfileActionClickListener
 * Runs the click action selected by [kind] on [target].
 */
class ProfileActionClickListener(val target: Any?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as FloatingNotification).dismiss()
            1 -> ErrorHandlingView.handleClick(target as ErrorHandlingView, view)
            else -> (target as UserProfileFragment).setActiveTab(ActivityStreamType.FOLLOWING_ACTIVITY)
        }
    }
}
