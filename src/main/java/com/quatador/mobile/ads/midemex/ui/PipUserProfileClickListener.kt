package com.quatador.mobile.ads.midemex.ui

import android.app.PictureInPictureParams
import android.os.Build
import android.view.View
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.ui.PopOutControlView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.util.DeviceUtils
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import org.prebid.mobile.rendering.interstitial.AdBaseDialog

/**
 * caseIndex selects the action, and target must match the cast in that branch. Any index above 5
 * treats target as an AdBaseDialog.
 */
class PipUserProfileClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> (target as SMAdPlacement).closeAdInContainer()
            1 -> {
                val self = target as PopOutControlView
                // The begin event is logged before the version and PiP checks, so it is sent even
                // when picture-in-picture is never entered.
                self.player?.logEvent(PopoutBeginEvent())

                // The comparison is strictly greater than O, so API 26 itself never enters PiP
                // here.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    val context = self.context
                    if (DeviceUtils.isPictureInPictureEnabled(context)) {
                        val activity = ActivityUtil.scanForActivity(self.context)
                        val pipBuilder = PictureInPictureParams.Builder().build()
                        // If the scan finds no activity, PiP is skipped, but the PIP screen-mode
                        // event below is still logged.
                        activity?.enterPictureInPictureMode(pipBuilder)
                        self.player?.logEvent(ScreenModeUpdateEvent(ScreenModeE.PIP))
                    }
                }
            }
            2 -> (target as UserActivityMessageViewModel).onUserProfileClicked()
            3 -> return NewsYmAdViewHolder.onDownloadActionClicked(target as NewsYmAdViewHolder, v)
            4 -> (target as ReplyActivity).closeReply()
            5 -> return TvTabFragment.onSearchClick(target as TvTabFragment, v)
            else -> (target as AdBaseDialog).handleCloseClick()
        }
    }
}
