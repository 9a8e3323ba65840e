package com.yahoo.canvass.userprofile.ui.widget

import androidx.lifecycle.Observer
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

/**
 * Updates the follow button to be visible or gone depending on self or others profile.
 */
class SelfObserver(private val view: UserProfileHeaderView):Observer<Any?> {
    /**
     * value has to be a non-null Boolean, or the cast throws. True makes the follow button gone.
     */
    override fun onChanged(value: Any?) {
        val hideFollowButton = value as Boolean
        view.userProfileHeaderFollowButton.visibility = (!hideFollowButton).toVisibleOrGone()
    }

}
