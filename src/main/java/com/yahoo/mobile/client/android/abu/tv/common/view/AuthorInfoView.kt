/*
 * Inflates the TV card header and routes taps on the avatar, name, time and caption term through
 * one listener to an optional AuthorClickListener. bind fills the texts and image and always hides
 * the follow views. bindFollowCount then shows them only for a non-empty id with a recognised
 * follow type. Call bind first: bindFollowCount reads the bound name, and a later bind hides the
 * follow views again. setOnAuthorClickListener also forwards the follow button's clicks to the
 * same listener.
 */
package com.yahoo.mobile.client.android.abu.tv.common.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.utils.TimeUtils
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.view.FollowButton
import com.yahoo.mobile.client.android.abu.follow.view.FollowCountView
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R

/**
 * Header of a TV card: the author's avatar, name, post time and caption term, with a follow button
 * and follower count for hosts that can be followed.
 */
class AuthorInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Click dispatch of the avatar, name and time (author) and of the caption term.
         */
        @JvmStatic
        fun handleClick(view: AuthorInfoView, v: View) {
            // With no listener set, taps on any of the four views do nothing.
            val listener = view.authorClickListener ?: return
            // Only the caption term is told apart by id. The avatar, name and time all report an
            // author click, which passes this whole view rather than the tapped child.
            if (v.id == R.id.author_info_capterm) {
                listener.onCaptermClick(v)
            } else {
                listener.onAuthorClick(view)
            }
        }
    }

    /**
     * Extends the follow button listener, so one object receives author, caption term and follow
     * clicks.
     */
    interface AuthorClickListener : FollowButton.OnClickedListener {
        fun onAuthorClick(v: View)

        fun onCaptermClick(v: View)
    }

    private val avatarView: ImageView
    private val nameView: TextView
    private val timeView: TextView
    private val captermView: TextView
    private val followButton: FollowButton
    private val followCountView: FollowCountView
    /**
     * Set only through setOnAuthorClickListener; while it is null, handleClick ignores taps.
     */
    private var authorClickListener: AuthorClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_view_author_info, this, true)
        avatarView = findViewById(R.id.author_info_avatar)
        nameView = findViewById(R.id.author_info_name)
        timeView = findViewById(R.id.author_info_time)
        captermView = findViewById(R.id.author_info_capterm)
        followButton = findViewById(R.id.author_info_follow_button)
        followCountView = findViewById(R.id.author_info_follow_count)
        // One shared listener serves all four children; handleClick tells them apart by view id.
        val clickListener = OnClickListener { v -> handleClick(this, v) }
        avatarView.setOnClickListener(clickListener)
        nameView.setOnClickListener(clickListener)
        timeView.setOnClickListener(clickListener)
        captermView.setOnClickListener(clickListener)
    }

    fun bind(thumbnailUrl: String?, name: String?, createTime: Long, capterm: String?) {
        // A null or empty URL loads nothing and leaves the avatar view as it is.
        thumbnailUrl?.takeIf { it.isNotEmpty() }?.let { ImageLoader.load(it).into(avatarView) }
        nameView.text = name
        timeView.text = TimeUtils.getRelativeDateTimeString(
            context, createTime, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
        )
        captermView.text = capterm
        // An empty string hides the caption term just as null does.
        captermView.visibility = if (capterm.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The follow views show only after bindFollowCount finds a followable host.
        followButton.visibility = View.GONE
        followCountView.visibility = View.GONE
    }

    /**
     * Shows the follow button and follower count of the host [entityId] when [type] is a follow
     * type; other hosts keep them hidden.
     */
    fun bindFollowCount(entityId: String?, type: String?) {
        // Matches the raw type string against each FollowType's value; a null or unknown string
        // gives null.
        val followType = FollowType.values().firstOrNull { it.value == type }
        // An id and a known type are both needed; if either is missing, both follow views are
        // hidden, as bind left them.
        if (entityId.isNullOrEmpty() || followType == null) {
            followButton.visibility = View.GONE
            followCountView.visibility = View.GONE
            return
        }
        // Passes the name shown by the last bind, which is why bind must come first.
        followButton.setup(entityId, followType, nameView.text?.toString())
        followCountView.setup(entityId, followType, nameView.text?.toString())
        followButton.visibility = View.VISIBLE
        followCountView.visibility = View.VISIBLE
    }

    fun setOnAuthorClickListener(listener: AuthorClickListener?) {
        authorClickListener = listener
        // The wrapper reads authorClickListener at click time, so it forwards to whatever listener
        // is current, or to none when it is null.
        followButton.setClickedListener(object : FollowButton.OnClickedListener {
            override fun onFollowButtonClicked(
                context: Context,
                id: String,
                type: FollowType,
                latestState: FollowState,
                isUpdatedSuccess: Boolean
            ) {
                authorClickListener?.onFollowButtonClicked(context, id, type, latestState, isUpdatedSuccess)
            }
        })
    }
}
