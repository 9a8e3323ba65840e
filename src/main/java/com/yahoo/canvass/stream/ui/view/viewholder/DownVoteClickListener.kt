/*
 * Handles a tap on a comment's down-vote icon. It changes the message's vote and reaction counts
 * in place, reports the change to the ActionIconsClickedListener, refreshes the holder's footer,
 * and logs a tap event. The vote goes from UP to DOWN, from DOWN to NONE, and from anything else
 * (null, blank or NONE) to DOWN. The up and down counts are adjusted to match. The message is
 * changed before updateCommentsFooterView runs, so the footer reads the new values. Analytics is
 * logged only when a screen name is set.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.toInt

class DownVoteClickListener(private val skipAuthCheck: Boolean, private val listener: ActionIconsClickedListener, private val message: Message,
                            private val holder: MessageViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        run {
            val authStatus = if (skipAuthCheck) null else UserAuthUtils.getAuthStatus()
            // Auth status ordinal 1 routes to sign-in, and every other status goes on to vote.
            // When skipAuthCheck is true the status is not read and the vote goes ahead.
            when (authStatus?.ordinal) {
                1 -> listener.onUserSignInRequired()
                else -> {
                    val reactionStats = message.reactionStats
                    var vote = message.vote
                    // A null or blank vote becomes an empty string, so it falls through to the
                    // final else branch and counts as no prior vote.
                    if (vote.isNullOrBlank()) {
                        vote = ""
                    }
                    val downVoted: Boolean
                    // Switching from an up vote moves one count across, e.g. 5 up and 2 down
                    // become 4 up and 3 down.
                    if (vote == "UP") {
                        message.vote = "DOWN"
                        reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                        reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                        listener.onVoteIconClicked(message, "down", "")
                        downVoted = true
                    } else if (vote == "DOWN") {
                        message.vote = "NONE"
                        reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                        listener.onVoteIconClicked(message, "clear", "")
                        downVoted = false
                    } else {
                        message.vote = "DOWN"
                        reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                        listener.onVoteIconClicked(message, "down", "")
                        downVoted = true
                    }
                    // This runs after the counts change so that the footer shows the updated
                    // totals.
                    holder.updateCommentsFooterView(message)
                    val screenName = CanvassParamsProvider.MutableParams.screenName
                    if (screenName != null) {
                        val action = if (downVoted) "vote down" else "clear vote"
                        val scoreAlgo = MessageUtils.getScoreAlgo(message)
                        val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", action), position)
                        // The downvoted flag and downvote_count are read after the update, so they
                        // describe the state after this tap.
                        map["downvoted"] = downVoted.toInt()
                        map["downvote_count"] = reactionStats.downVoteCount
                        // The comments screen does not report the replied-to message id
                        if (screenName != ScreenName.COMMENTS) {
                            map["rcv_msg_id"] = message.messageId
                        }
                        Analytics.logEvent("canvass_stream_downvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                }
            }
        }
    }

}
