/*
 * Handles a tap on a comment's up-vote icon in the same way as the down-vote path. It changes the
 * message's vote and counts in place, tells the ActionIconsClickedListener, refreshes the holder's
 * footer, and logs a tap event when a screen name is set. The vote goes from UP to NONE, from DOWN
 * to UP, and from null, blank or NONE to UP. Sign-in is requested instead only when the check is
 * not skipped and the status is UNVERIFIED.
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

class UpVoteClickListener(private val skipAuthCheck: Boolean, private val listener: ActionIconsClickedListener, private val message: Message,
                          private val holder: MessageViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // When skipAuthCheck is true the sign-in check is skipped.
            if (!skipAuthCheck && UserAuthUtils.getAuthStatus() == UserAuthUtils.AuthStatus.UNVERIFIED) {
                listener.onUserSignInRequired()
            } else {
                val reactionStats = message.reactionStats
                var vote = message.vote
                // A null or blank vote becomes empty, so it takes the no-prior-vote branch.
                if (vote.isNullOrBlank()) {
                    vote = ""
                }
                val upVoted: Boolean
                // Tapping an existing up vote clears it and lowers only the up count.
                if (vote == "UP") {
                    message.vote = "NONE"
                    reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                    listener.onVoteIconClicked(message, "clear", "")
                    upVoted = false
                } else {
                    // Switching from a down vote moves one count across, e.g. 4 up and 3 down
                    // become 5 up and 2 down.
                    if (vote == "DOWN") {
                        message.vote = "UP"
                        reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                        reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                        listener.onVoteIconClicked(message, "up", "")
                    } else {
                        message.vote = "UP"
                        reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                        listener.onVoteIconClicked(message, "up", "")
                    }
                    // This is set both for a switch and for a fresh vote, so analytics reports
                    // vote up in either case.
                    upVoted = true
                }
                holder.updateCommentsFooterView(message)
                val screenName = CanvassParamsProvider.MutableParams.screenName
                if (screenName != null) {
                    val action = if (upVoted) "vote up" else "clear vote"
                    val scoreAlgo = MessageUtils.getScoreAlgo(message)
                    val map = Analytics.populateStreamActionInfo(message,
                        Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", action), position)
                    map["upvoted"] = upVoted.toInt()
                    // upvote_count holds the count after this tap.
                    map["upvote_count"] = reactionStats.upVoteCount
                    // The comments screen does not report the replied-to message id
                    if (screenName != ScreenName.COMMENTS) {
                        map["rcv_msg_id"] = message.messageId
                    }
                    Analytics.logEvent("canvass_stream_upvote_tap", true, Config.EventTrigger.TAP, map)
                }
            }
    }

}
