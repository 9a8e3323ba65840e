/*
 * Routes a click by key to one action on an untyped target, cast to the class that key expects.
 * These actions include dismissing the QR notification dialog or a tooltip, calling retry or
 * message click handlers, and passing the clicked view to static handlers on activities or views.
 * Any key other than 0 to 6 goes to the breaking news header handler.
 */
package com.quatador.mobile.platform.phoenix.core

import android.view.View
import com.verizon.ads.vastcontroller.VASTVideoView
import com.dratemex.mobile.client.android.player.ui.RetryControlView
import com.valsatec.article.ui.widgets.ToolTipLayout
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.common.blocker.BlockerActivity
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.newstab.view.BreakingNewsView

class ViewActionListener(
    val fragment: Any,
    val key: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A target whose type does not match its key makes the cast throw ClassCastException.
        when (key) {
            0 -> (fragment as QRInAppNotificationDialogFragment).dismiss()
            1 -> VASTVideoView.a(fragment as VASTVideoView)
            2 -> (fragment as RetryControlView).onRetryClick()
            3 -> (fragment as ToolTipLayout).dismiss()
            4 -> (fragment as UserActivityMessageViewModel).onImageMessageClicked()
            5 -> BlockerActivity.finishOnClick(fragment as BlockerActivity, v)
            6 -> NewsContentActivity.onBannerAdCloseClick(fragment as NewsContentActivity, v)
            else -> BreakingNewsView.onHeaderClick(fragment as BreakingNewsView, v)
        }
    }
}
