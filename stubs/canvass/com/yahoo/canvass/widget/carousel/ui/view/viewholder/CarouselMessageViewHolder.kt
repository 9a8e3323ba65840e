// Stand-in for the Canvass comments SDK (not served by any registry): one message card of the comments carousel.
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType

class CarouselMessageViewHolder(
    itemView: View,
    private val upVoteView: TextView,
    private val downVoteView: TextView
) : RecyclerView.ViewHolder(itemView) {
    val context: Context = itemView.context

    /** The carousel that shows this card; null while the card is not attached to one. */
    var carouselEventListener: CarouselEventListener? = null

    /** Asked to sign the user in when a signed-out user votes. */
    var userAuthenticationListener: UserAuthenticationListener? = null

    /** Shows the message's vote counts, the user's own vote marked. */
    fun updateVoteViews(reactionStats: ReactionStats, vote: String?) {
        ViewBindingUtils.setVoteCount(upVoteView, reactionStats.upVoteCount)
        ViewBindingUtils.setVoteCount(downVoteView, reactionStats.downVoteCount)
        ViewBindingUtils.setThumbsUpIcon(upVoteView, vote)
        ViewBindingUtils.setThumbsDownIcon(downVoteView, vote)
    }

    interface CarouselEventListener {
        fun onMessageClicked(type: CarouselEventType, message: Message)

        /** vote is "up", "down" or "clear"; the message's own counts are already updated. */
        fun onVoteIconClicked(vote: String, message: Message)
    }
}
