/*
 * Builds and fills one comment row of a RecyclerView. create inflates the row layout, and the
 * constructor then looks up its views once. bind writes a message's author, text and counts into
 * those views and attaches new click handlers for that message and adapter position.
 * updateCommentsFooterView can also be called on its own, to redraw only the counts and the vote
 * highlight. Each footer tap goes to a click listener object built from the message and the
 * position; most of these objects also get the ActionIconsClickedListener, while the share one
 * gets the CanvassParams instead.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener

/**
 * One comment row: author, text, and a footer with the up and down votes, replies, share and more
 * options. Taps on the footer icons go to [listener].
 */
class MessageViewHolder(val containerView: View, private val listener: ActionIconsClickedListener,
                        private val params: CanvassParams) : RecyclerView.ViewHolder(containerView) {

    val context: Context = containerView.context
    val authorTextView: TextView = containerView.findViewById(R.id.canvass_message_author)
    /**
     * Declared nullable, so a layout without this id leaves the text unset. It also makes the
     * reply-count tap do nothing, through the ?. calls below.
     */
    val messageTextView: TextView? = containerView.findViewById(R.id.canvass_message_text)
    private val upVoteView: TextView = containerView.findViewById(R.id.canvass_message_up_vote)
    private val downVoteView: TextView = containerView.findViewById(R.id.canvass_message_down_vote)
    private val replyView: TextView = containerView.findViewById(R.id.canvass_message_reply_count)
    private val shareView: View = containerView.findViewById(R.id.canvass_message_share)
    private val optionsView: View = containerView.findViewById(R.id.canvass_message_options)

    /**
     * Rebinding a recycled row replaces every listener, so no handler keeps the message or
     * position from the row's previous use. A null meta, author or details gives an empty string
     * rather than the text "null".
     */
    fun bind(message: Message, position: Int) {
        authorTextView.text = message.meta?.author?.nickname.orEmpty()
        messageTextView?.text = message.details?.content.orEmpty()
        updateCommentsFooterView(message)
        authorTextView.setOnClickListener(UserAvatarClickListener(message, position, this, listener))
        upVoteView.setOnClickListener(UpVoteClickListener(false, listener, message, this, position))
        downVoteView.setOnClickListener(DownVoteClickListener(false, listener, message, this, position))
        // The reply count opens the replies, as a tap on the message text does.
        replyView.setOnClickListener { messageTextView?.performClick() }
        shareView.setOnClickListener(ShareClickListener(message, position, this, params))
        optionsView.setOnClickListener(OptionsClickListener(message, position, listener))
    }

    /** Shows the message's vote counts (the user's own vote in bold) and its reply count. */
    fun updateCommentsFooterView(message: Message) {
        val stats = message.reactionStats
        upVoteView.text = stats.upVoteCount.toString()
        downVoteView.text = stats.downVoteCount.toString()
        replyView.text = stats.replyCount.toString()
        // Only an exact "UP" or "DOWN" in message.vote bolds a count, and any other value, null
        // included, leaves both counts normal. Setting the typeface on every call clears a bold
        // left over from the row's previous message.
        upVoteView.setTypeface(null, if (message.vote == "UP") Typeface.BOLD else Typeface.NORMAL)
        downVoteView.setTypeface(null, if (message.vote == "DOWN") Typeface.BOLD else Typeface.NORMAL)
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, listener: ActionIconsClickedListener, params: CanvassParams): MessageViewHolder {
            // The view is inflated with a null parent, so the layout root's own layout params are
            // dropped. The next line sets full width and wrap-content height in their place.
            val view = View.inflate(parent.context, R.layout.canvass_message_item, null)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return MessageViewHolder(view, listener, params)
        }
    }
}
