package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment

/** One row of a followers/following list: the user, and its follow button's tap. */
class FollowUserListItemViewModel(
    val followUser: FollowUser,
    private val fragment: FollowUsersListFragment
) {
    /** position: the row's place in the list, so the screen can redraw it. */
    fun onFollowButtonClicked(position: Int) = fragment.onFollowButtonClicked(followUser, position)
}
