/*
 * Dispatches a click to one of seven actions by caseIndex, from toggling an ad's mute state to
 * closing an activity or bottom sheet and passing clicks to view holders. Cases 3 to 5 hand the
 * clicked view to static handlers along with the target, and any index above 5 treats target as a
 * CanvassActivity.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.common.view.BottomFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.VideoStreamHolder

class MuteCloseBottomSheetClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> {
                var self = target as SMAdPlacement
                // The muted field and the button are flipped together on each click, so two clicks
                // bring both back to where they started.
                if (self.muted) {
                    self.muteButton.unmute()
                    self.muted = false
                } else {
                    self.muteButton.mute()
                    self.muted = true
                }
            }
            1 -> (target as AccountSwitcherActivity).finish()
            2 -> (target as UserActivityMessageViewModel).onMoreOptionsClicked()
            3 -> return BottomFragment.onCloseClick(target as BottomFragment, v)
            4 -> return NewsYmAdViewHolder.onAdClicked(target as NewsYmAdViewHolder<*>, v)
            5 -> return VideoStreamHolder.onVideoClick(target as VideoStreamHolder, v)
            else -> {
                var self = target as CanvassActivity
                // The raw value 5 is written straight into the behavior's state rather than
                // through a named constant.
                self.bottomSheetBehavior.state = 5
            }
        }
    }
}
