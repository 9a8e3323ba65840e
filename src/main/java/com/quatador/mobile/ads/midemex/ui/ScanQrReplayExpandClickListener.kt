/*
 * Handles eight click actions, from submitting an ad placement and dismissing dialogs to opening
 * the QR scanner, replaying video, expanding a caption and triggering a go-ad-free action. Case 2
 * closes a notification dialog and then starts the QR activity from its host, and case 4 switches
 * an expandable caption between a line limit and its full text with a collapse label.
 */
package com.quatador.mobile.ads.midemex.ui

import android.app.Dialog
import android.view.View
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger
import com.quatador.mobile.platform.phoenix.core.QRInAppNotificationDialogFragment
import com.dratemex.mobile.client.android.player.ui.ReplayControlView
import com.valsatec.article.ui.widgets.ImageCaptionTextView
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.widget.FujiSuperToast

/**
 * caseIndex selects the action, and target must match the cast in that branch. Any index above 6
 * treats target as an IxreLorManager.
 */
class ScanQrReplayExpandClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> return SMAdPlacement.submitIxreLorPrimary(target as SMAdPlacement)
            1 -> {
                android.support.v4.media.SignInEventLogger.logEvent("phnx_manage_accounts_edit_accounts_remove_cancel", null)
                (target as Dialog).dismiss()
            }
            2 -> {
                var self = target as QRInAppNotificationDialogFragment
                // The instance returned here is discarded, and the event is logged through the
                // static call that follows.
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logEvent("phnx_qr_comet_notification_action_scan_qr", null)
                // The activity is captured before dismiss so it can still start the QR screen
                // afterward; !! throws if the fragment has no activity.
                val activity = self.activity!!
                self.dismiss()
                activity.startActivity(
                    IntentBuilder.QrActivityIntent().build(activity)
                )
            }
            3 -> (target as ReplayControlView).onReplayClick()
            4 -> {
                var self = target as ImageCaptionTextView
                if (self.isExpandable) {
                    // Example: collapsed with collapsedMaxLines 3, a click rebuilds the text as
                    // caption plus collapse label and lifts the limit to Integer.MAX_VALUE, and
                    // the next click sets maxLines back to 3 but keeps the text with its label.
                    if (self.isExpanded) {
                        self.maxLines = self.collapsedMaxLines
                    } else {
                        // The builder is reused, so it is cleared first, or the caption would be
                        // appended a second time.
                        self.captionBuilder.clear()
                        self.text = self.captionBuilder.append(self.captionText).append(self.collapseLabel)
                        self.maxLines = Integer.MAX_VALUE
                    }
                    self.isExpanded = !self.isExpanded
                }
            }
            5 -> (target as UserActivityMessageViewModel).onMessageClicked()
            6 -> (target as ReplyActivity).closeReply()
            else -> {
                var self = target as IxreLorManager
                // The listener is called only if the reference still returns an object, and the
                // toast is dismissed either way.
                val ref = self.listenerRef
                if (ref?.get() != null) {
                    ref.get()?.onGoAdFree()
                }
                FujiSuperToast.getInstance().dismiss()
            }
        }
    }
}
