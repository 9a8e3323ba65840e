/*
 * Selects one of seven click actions by caseIndex, most of them a single call on the target. Case
 * 2 confirms an abuse report from a dialog: it reads the typed reason, logs it with context, tags
 * and message id, passes message and reason to the target fragment when that fragment takes report
 * actions, then hides the keyboard and dismisses the dialog. Any index above 5 forwards to
 * NewsTabFragment.onRetryClick.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.platform.phoenix.core.QrScanInstructionActivity
import com.yahoo.canvass.stream.ui.view.fragment.CustomConfirmationDialogFragment
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamFragment
import com.yahoo.mobile.client.android.newsabu.content.followbuttonmodule.ArticleFollowButtonView
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabFragment

class ReportAbuseReplyClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> SMAdPlacement.submitIxreLorSecondary(target as SMAdPlacement)
            1 -> (target as QrScanInstructionActivity).finish()
            2 -> {
                var self = target as CustomConfirmationDialogFragment
                var onReportAbuse: OptionsMenuItemClickListener? = null
                val targetFragment = self.targetFragment
                // Nothing is logged or reported unless the target fragment is an
                // ActionIconsClickedListener and the dialog holds a message, but the keyboard and
                // dialog are closed in every case.
                if (targetFragment is ActionIconsClickedListener) {
                    val message = self.message
                    if (message != null) {
                        val reason = self.confirmationInputText.text.toString()
                        var params = hashMapOf<String, Any?>()
                        // When no Canvass params are set, the context key is still added, with a
                        // null value.
                        params["context"] = CanvassParamsProvider.getCanvassParams()?.contextId
                        params["tags"] = CanvassParamsProvider.getTags()
                        val messageId = message.messageId
                        // A null or blank id is left out of the params instead of being logged
                        // empty.
                        if (!messageId.isNullOrBlank()) {
                            params["msg_id"] = message.messageId
                        }
                        params["abuse_reason"] = reason
                        Analytics.logEvent("canvass_stream_report_abuse_reason_tap", true, Config.EventTrigger.TAP, params)
                        // The event is logged even when the fragment is not also an
                        // OptionsMenuItemClickListener, and in that case the report itself is not
                        // forwarded.
                        if (targetFragment is OptionsMenuItemClickListener) {
                            onReportAbuse = targetFragment
                            onReportAbuse.onReportAbuseClicked(message, reason)
                        }
                    }
                }
                KeyboardUtils.hideKeyboard(v)
                // With no dialog attached, the safe call skips the dismissal.
                self.dialog?.dismiss()
            }
            3 -> (target as UserActivityMessageViewModel).onReplyButtonClicked()
            4 -> return ProviderStreamFragment.onRetryClicked(target as ProviderStreamFragment, v)
            5 -> return ArticleFollowButtonView.openMyFollowTab(target as ArticleFollowButtonView, v)
            else -> return NewsTabFragment.onRetryClick(target as NewsTabFragment, v)
        }
    }
}
