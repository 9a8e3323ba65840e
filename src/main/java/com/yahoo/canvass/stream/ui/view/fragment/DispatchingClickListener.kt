/*
 * Routes a click to one of several unrelated targets, chosen by the integer type code given at
 * construction, and casts the stored target to the class that code expects. Type 0 closes the
 * migration notice on a StreamFragment, 1 finishes the follow list's activity, 2 and 3 pass the
 * click to static handlers, and any other code dismisses a BottomSheetDialog. Target and type must
 * agree, or the cast throws when the click arrives.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment
import com.yahoo.mobile.client.android.abu.tv.common.view.AuthorInfoView
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment

class DispatchingClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                run {
                    val fragment = target as StreamFragment

                    // If the params or the listener is null the cancel callback is skipped, but
                    // the notice is still hidden on the next line.
                    fragment.canvassParams?.openWebMigrationNoticeClickListener?.onCancelButtonClicked()
                    fragment.migrationMessageView.visibility = View.GONE
                }
            }
            1 -> {
                run {
                    val fragment = target as FollowUsersListFragment

                    fragment.activity?.finish()
                }
            }
            2 -> {
                run {
                    AuthorInfoView.handleClick(target as AuthorInfoView, view)
                }
            }
            3 -> {
                run {
                    SearchResultFragment.onEmptyRetryClick(target as SearchResultFragment, view)
                }
            }
            else -> {
                (target as BottomSheetDialog).dismiss()
            }
        }
    }
}
