/*
 * Rebuilds the follow-users adapter's contents each time the observed List<FollowUser> changes,
 * wrapping each user in a FollowUserListItemViewModel that also gets the fragment. Nothing is
 * submitted while followUsersListAdapter is null.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import androidx.lifecycle.Observer
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel

class FollowUsersListObserver(val fragment: FollowUsersListFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        fragment.followUsersListAdapter?.submitList((value as List<FollowUser>).map { FollowUserListItemViewModel(it, fragment) })
    }
}
