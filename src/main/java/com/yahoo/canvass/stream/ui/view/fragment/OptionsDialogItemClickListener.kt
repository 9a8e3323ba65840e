/*
 * Handles a tap on a report-abuse option list. Every row except the last is a reason: the tap is
 * logged under the current screen name, handed to the target fragment and the dialog is closed.
 * The last row closes the dialog and shows a confirmation message instead. The fragment's message
 * must be set before a reason is tapped, since it is read with a non-null assertion.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import android.widget.AdapterView
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.MessageUtils

class OptionsDialogItemClickListener(
    val fragment: OptionsDialogFragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // With four options, positions 0 to 2 are reasons and position 3 is the confirmation row.
        // With no options neither branch can match, so the tap does nothing.
        if (fragment.options().size > 0 && position != fragment.options().size - 1) {
            val targetFragment = fragment.targetFragment
            // If the target fragment does not implement the listener, a reason tap has no effect
            // and the dialog stays open.
            if (targetFragment is OptionsMenuItemClickListener) {
                val reportAbuseReason = fragment.options()[position].text
                // Analytics for report abuse reason tap
                val screenName = CanvassParamsProvider.MutableParams.screenName
                // Logging is skipped when no screen name is set, but the report below is still
                // sent.
                if (screenName != null) {
                    val scoreAlgo = MessageUtils.getScoreAlgo(fragment.message!!)
                    when (screenName) {
                        // Both branches build the same action info and abuse reason key; they
                        // differ only in how the common params are filled and in the event name.
                        ScreenName.USER_PROFILE -> {
                            val commonParams = Analytics.populateCommonParamsForUserProfile(
                                scoreAlgo,
                                Analytics.Itc.STAYING,
                                "cmmt_abuse",
                                reportAbuseReason
                            )
                            val params = Analytics.populateStreamActionInfo(
                                fragment.message!!,
                                commonParams,
                                fragment.messagePosition
                            )
                            params.put("abuse_reason", reportAbuseReason)
                            Analytics.logEvent(
                                "canvass_user_history_report_abuse_reason_tap",
                                true,
                                Config.EventTrigger.TAP,
                                params
                            )
                        }
                        else -> {
                            val commonParams = Analytics.populateCommonParams(
                                Analytics.Itc.STAYING,
                                scoreAlgo,
                                "cmmt_abuse",
                                reportAbuseReason
                            )
                            val params = Analytics.populateStreamActionInfo(
                                fragment.message!!,
                                commonParams,
                                fragment.messagePosition
                            )
                            params.put("abuse_reason", reportAbuseReason)
                            Analytics.logEvent(
                                "canvass_stream_report_abuse_reason_tap",
                                true,
                                Config.EventTrigger.TAP,
                                params
                            )
                        }
                    }
                }

                // Pass the chosen reason on to the target fragment
                targetFragment.onReportAbuseClicked(
                    fragment.message!!,
                    reportAbuseReason
                )
                // The dialog is dismissed only after the target fragment has received the report.
                fragment.dialog?.dismiss()
            }
        } else if (position == fragment.options().size - 1) {
            fragment.dialog?.dismiss()
            val message = fragment.getString(R.string.canvass_abuse_confirmation)
            fragment.showConfirmationMessage(message)
        }
    }
}
