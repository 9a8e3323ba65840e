/*
 * Maps caseIndex to one of seven single-call click actions, each on its own target type: closing
 * an ad, popping out a player, opening a user profile, a download action, closing a reply, a
 * search click, or closing an ad dialog. Cases 3 and 5 pass the clicked view to static handlers
 * with the target, and any index above 5 treats target as an AdBaseDialog.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import com.dratemex.mobile.client.android.player.ui.PopOutControlView
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import org.prebid.mobile.rendering.interstitial.AdBaseDialog

class PipUserProfileClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> (target as SMAdPlacement).closeAdInContainer()
            1 -> (target as PopOutControlView).onPopOutClick()
            2 -> (target as UserActivityMessageViewModel).onUserProfileClicked()
            3 -> return NewsYmAdViewHolder.onDownloadActionClicked(target as NewsYmAdViewHolder<*>, v)
            4 -> (target as ReplyActivity).closeReply()
            5 -> return TvTabFragment.onSearchClick(target as TvTabFragment, v)
            else -> (target as AdBaseDialog).handleCloseClick()
        }
    }
}
