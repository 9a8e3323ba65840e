/*
 * Handles a comment's share tap. It always logs a share event and builds a share URL from the
 * context URL and the message id. That URL and the comment text go to the host's custom share
 * action. If there is no custom action, or it returns false, a chooser opens with text built from
 * the host's share content or from string resources.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.CanvassShareDetails
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.IntentUtils
import com.yahoo.canvass.stream.utils.MessageUtils

class ShareClickListener(private val message: Message, private val position: Int,
                         private val holder: MessageViewHolder, private val params: CanvassParams) : View.OnClickListener {
    override fun onClick(v: View) {
        val scoreAlgo = MessageUtils.getScoreAlgo(message)
        val map = Analytics.populateStreamActionInfo(message,
            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_share", "share"), position)
        Analytics.logEvent("canvass_stream_share_tap", true, Config.EventTrigger.TAP, map)
        val messageTextView: TextView? = holder.messageTextView
        // A text view that is not bound gives empty comment text instead of failing.
        val commentText = if (messageTextView == null) "" else messageTextView.text.toString()
        val canvassShareContent = params.canvassShareContent
        // With no share content the template still runs, so the context URL part renders as the
        // text null.
        val shareUrl = "${canvassShareContent?.contextUrl}?messageId=${message.messageId}&.tsrc=cmmt_share"
        val customShareSheetAction = params.customShareSheetAction
        // Fall back to the system share sheet unless a custom action handled the share
        if (customShareSheetAction == null ||
            !customShareSheetAction.onCommentShareClicked(CanvassShareDetails(commentText, shareUrl))) {
            val context: Context = holder.context
            // A blank or missing host value falls back to the bundled string, and the email
            // subject below works the same way.
            val shareContent = canvassShareContent?.shareContent?.takeIf { it.isNotBlank() }
                ?: context.resources.getString(R.string.canvass_comment_share_content)
            val contextTitle = canvassShareContent?.contextTitle
            val quotedTitle = if (!contextTitle.isNullOrBlank()) "\"$contextTitle\"" else ""
            val emailSubject: String = canvassShareContent?.emailSubject?.takeIf { it.isNotBlank() }
                ?: context.resources.getString(R.string.canvass_comment_share_email_subject)
            val dialogTitle = context.resources.getString(R.string.canvass_comment_share_dialog_title)
            // The parts are joined with single spaces, so an empty comment or title leaves extra
            // spaces in the body.
            val shareBody = "$commentText $shareContent $quotedTitle $shareUrl"
            context.startActivity(IntentUtils.createShareChooserIntent(context, dialogTitle, shareBody, emailSubject))
        }
    }

}
