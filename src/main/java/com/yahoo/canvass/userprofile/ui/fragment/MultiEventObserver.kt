/*
 * One Observer type serves several unrelated screens: kind selects how target and the emitted
 * value are cast and where the value goes. Kind 0 sets a swipe-refresh spinner directly, while
 * kinds 1 and 2 hand off to static callbacks.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.abu.curation.bookmark.BookmarkUiHelper
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxEntryView
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.view.RatingView

class MultiEventObserver(val target: Any?, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Any kind other than 0, 1 or 2 falls into the rating branch, so a caller must pair each
        // kind with a matching target type or the cast fails.
        when (kind) {
            0 -> (target as FollowUsersListFragment).followUsersListSwipeRefreshLayout.isRefreshing = value as Boolean
            1 -> BookmarkUiHelper.onBookmarkItemChanged(target as BookmarkUiHelper, value as BookmarkDbItem?)
            2 -> MboxEntryView.onUnseenCountChanged(target as MboxEntryView, value as Int)
            else -> RatingView.onRatingStateChanged(target as RatingView, value as RatingState?)
        }
    }
}
