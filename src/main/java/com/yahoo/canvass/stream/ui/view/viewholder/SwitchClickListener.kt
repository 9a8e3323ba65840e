/*
 * Routes one click to one of several targets according to an integer kind. Kind 0 clicks a
 * MessageViewHolder's container view again. Kinds 1 to 5 pass the tapped view to static handlers
 * on fragment and view holder types, and any other value closes an AdBaseDialog. The target is
 * cast to the type that matches its kind, so a mismatched pair throws ClassCastException at click
 * time.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View

import com.yahoo.mobile.client.android.abu.common.view.BottomFragment
import com.yahoo.mobile.client.android.abu.follow.ui.MyFollowFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabFragment

import org.prebid.mobile.rendering.interstitial.AdBaseDialog

class SwitchClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as MessageViewHolder).containerView.performClick()
            1 -> BottomFragment.onCloseClick(target as BottomFragment, v)
            2 -> MyFollowFragment.onFollowClick(target as MyFollowFragment, v)
            3 -> NewsListYmAdViewHolder.onAdClick(target as NewsListYmAdViewHolder, v)
            4 -> TvCardViewHolder.onTitleClick(target as TvCardViewHolder, v)
            5 -> FollowTabFragment.onRetryClicked(target as FollowTabFragment, v)
            else -> (target as AdBaseDialog).handleCloseClick()
        }
    }

}
