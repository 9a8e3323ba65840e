/*
 * Handles a click by picking one of four actions from an integer code and casting the stored
 * target and payload to the types that action needs. Codes 0 to 2 forward to an article web view,
 * a GIF picker listener or a video item handler. Every other code toggles a downvote on a carousel
 * comment: it requires a signed-in user, changes the message's vote and counts in place, refreshes
 * the holder's vote views and logs an analytics event.
 */
package com.valsatec.article.ui.view.sections

import android.view.View
import com.quatador.mobile.analytics.Config
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.viewholder.GifSelectViewHolder
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder
import com.yahoo.canvass.widget.carousel.utils.ActivityUtils
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.VideoItemViewHolder

class ActionClickListener(
    private val target: Any,
    private val payload: Any,
    private val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // actionType selects the handler; target and payload are cast accordingly
        when (actionType) {
            0 -> (target as ArticleWebView).renderContent(payload as ArticleContent)
            1 -> (target as GifSelectViewHolder).gifSelectListener.onGifSelected(payload as Gif)
            2 -> VideoItemViewHolder.handleItemClick(
                target as VideoItemViewHolder.EventListener, payload as VideoItemViewHolder, v
            )
            else -> {
                // Any code other than 0, 1 or 2 lands here, negatives included; a target or
                // payload of the wrong type fails its cast only when the click happens.
                val holder = target as CarouselMessageViewHolder
                // A signed-out user gets a sign-in request only when the holder's context resolves
                // to an activity, and the message is left unchanged.
                if (!UserAuthUtils.isUserSignedIn()) {
                    ActivityUtils.getActivity(holder.context)?.let { activity ->
                        holder.userAuthenticationListener?.userActionRequiresSignIn(activity)
                    }
                } else {
                    val message = payload as Message
                    val reactionStats = message.reactionStats
                    var vote = message.vote
                    // A null or blank vote becomes empty, so it takes the final branch as no vote.
                    if (vote.isNullOrBlank()) {
                        vote = ""
                    }
                    var isDownVote = true
                    // An upvote switches to a downvote and moves one count across, so 5 up and 2
                    // down become 4 and 3.
                    if (vote == "UP") {
                        message.vote = "DOWN"
                        holder.carouselEventListener?.onVoteIconClicked("down", message)
                        reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                        reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                    } else if (vote == "DOWN") {
                        message.vote = "NONE"
                        reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                        holder.carouselEventListener?.onVoteIconClicked("clear", message)
                        isDownVote = false
                    } else {
                        message.vote = "DOWN"
                        reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                        holder.carouselEventListener?.onVoteIconClicked("down", message)
                    }
                    holder.updateVoteViews(message.reactionStats, message.vote)
                    val voteAction = if (isDownVote) "vote down" else "clear vote"
                    val scoreAlgo = MessageUtils.getScoreAlgo(message)
                    val params = Analytics.populateStreamActionInfo(
                        message,
                        Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", voteAction),
                        holder.adapterPosition
                    )
                    // The logged count is the one after this click's change.
                    params["downvoted"] = isDownVote
                    params["downvote_count"] = reactionStats.downVoteCount
                    Analytics.logEvent("canvass_carousel_downvote_tap", true, Config.EventTrigger.TAP, params)
                }
            }
        }
    }
}
