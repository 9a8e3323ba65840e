/*
 * Shared observer whose kind decides how fragment, payload and the emitted value are read. Kind 0
 * shows a follower or following count as a plural string, choosing the plural from the payload
 * view model's type. Any other kind forwards a fetch result to TabFragment, with the payload cast
 * to its FetchType.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUsersListViewModel
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment
import com.yahoo.mobile.client.android.mbox.viewmodel.MboxResult

class TabCountObserver(val fragment: Fragment, val payload: Any?, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val count = value as Int?
                val followUsersListFragment = fragment as FollowUsersListFragment
                val viewModel = payload as FollowUsersListViewModel
                followUsersListFragment.followUsersListCount.text = if (viewModel.type == FollowUsersListType.FOLLOWERS) {
                    // The count picks the plural form and also fills the format argument, so a
                    // count of 1 gets the singular text with 1 in it; a null count fails at the !!
                    // assertion.
                    followUsersListFragment.resources.getQuantityString(R.plurals.canvass_follow_users_list_followers_count, count!!, count)
                } else {
                    followUsersListFragment.resources.getQuantityString(R.plurals.canvass_follow_users_list_following_count, count!!, count)
                }
            }
            else -> TabFragment.onFetchResult(fragment as TabFragment, payload as TabFragment.FetchType, value as MboxResult?)
        }
    }
}
