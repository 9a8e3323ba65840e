/*
 * Drives the visibility of the follow-users list's empty-state group from a Boolean, using
 * toVisibleOrGone for the conversion.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import androidx.lifecycle.Observer
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

class EmptyListObserver(val fragment: FollowUsersListFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        fragment.followUsersEmptyListGroup.visibility = (value as Boolean).toVisibleOrGone()
    }
}
