package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.utils.UserAuthUtils

/**
 * One message of a user's activity list (the profile screen's tabs): the parts of the message its
 * row shows, and the row's taps, which go to [actions] (the list's screen).
 */
class UserActivityMessageViewModel(
    val message: Message,
    private val actions: Actions
) {

    /** What a row's taps ask of the screen that shows the list. */
    interface Actions {
        fun onUserSignInRequired()

        fun onUserProfileClicked(author: Author)

        /** Opens the message's thread (its replies, with the reply box). */
        fun onMessageClicked(message: Message)

        fun onLinkClicked(link: LinkMessageDetail)

        fun onImageClicked(message: Message, image: ImageMessageDetail)

        /** vote is "up", "down" or "clear"; the message's own counts are already updated. */
        fun onVoteClicked(message: Message, vote: String)

        fun onMoreOptionsClicked(message: Message)
    }

    val author: Author?
        get() = message.meta?.author

    /** The first link of the message, shown as a preview. */
    val linkMessage: LinkMessageDetail?
        get() = message.details?.linkMessageDetails?.firstOrNull()

    /** The first picture of the message. */
    val imageMessage: ImageMessageDetail?
        get() = message.details?.imageMessageDetails?.firstOrNull()

    val reactionStats: ReactionStats?
        get() = message.reactionStats

    /** The signed-in user's own vote on the message: "UP", "DOWN", or none. */
    val vote: String?
        get() = message.vote

    fun onUserProfileClicked() {
        author?.let { actions.onUserProfileClicked(it) }
    }

    fun onMessageClicked() = actions.onMessageClicked(message)

    fun onReplyButtonClicked() = actions.onMessageClicked(message)

    fun onLinkMessageClicked() {
        linkMessage?.let { actions.onLinkClicked(it) }
    }

    fun onImageMessageClicked() {
        imageMessage?.let { actions.onImageClicked(message, it) }
    }

    fun onMoreOptionsClicked() = actions.onMoreOptionsClicked(message)

    /** UP clears the vote, DOWN turns into UP, no vote becomes UP; the counts follow. */
    fun onUpVoteClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            actions.onUserSignInRequired()
            return
        }
        val stats = message.reactionStats
        when (message.vote) {
            "UP" -> {
                message.vote = "NONE"
                stats.upVoteCount = stats.upVoteCount - 1
                actions.onVoteClicked(message, "clear")
            }
            "DOWN" -> {
                message.vote = "UP"
                stats.downVoteCount = stats.downVoteCount - 1
                stats.upVoteCount = stats.upVoteCount + 1
                actions.onVoteClicked(message, "up")
            }
            else -> {
                message.vote = "UP"
                stats.upVoteCount = stats.upVoteCount + 1
                actions.onVoteClicked(message, "up")
            }
        }
    }

    /** DOWN clears the vote, UP turns into DOWN, no vote becomes DOWN; the counts follow. */
    fun onDownVoteClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            actions.onUserSignInRequired()
            return
        }
        val stats = message.reactionStats
        when (message.vote) {
            "DOWN" -> {
                message.vote = "NONE"
                stats.downVoteCount = stats.downVoteCount - 1
                actions.onVoteClicked(message, "clear")
            }
            "UP" -> {
                message.vote = "DOWN"
                stats.upVoteCount = stats.upVoteCount - 1
                stats.downVoteCount = stats.downVoteCount + 1
                actions.onVoteClicked(message, "down")
            }
            else -> {
                message.vote = "DOWN"
                stats.downVoteCount = stats.downVoteCount + 1
                actions.onVoteClicked(message, "down")
            }
        }
    }
}
