/*
 * bind sets the name and follower count first. It shows the follow views only when the header has
 * a uuid and a follow type string that matches a FollowType value; otherwise both views are hidden
 * and not set up. The click listener is attached to the follow button once, when the holder is
 * built.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.view.FollowButton
import com.yahoo.mobile.client.android.abu.follow.view.FollowCountView
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderInfoStreamAdapterData

/**
 * The provider header: its name, follower count and follow button. Follow clicks go to the
 * listener.
 */
class ProviderInfoViewHolder(itemView: View, listener: EventListener) : RecyclerView.ViewHolder(itemView) {

    /**
     * The holder only passes this listener to the follow button, so any FollowButton click
     * listener fits.
     */
    interface EventListener : FollowButton.OnClickedListener

    private val nameTv: TextView = itemView.findViewById(R.id.tv_provider_info_name)
    private val followCountView: FollowCountView = itemView.findViewById(R.id.tv_provider_info_follow_count)
    private val followButton: FollowButton = itemView.findViewById<FollowButton>(R.id.tv_provider_info_follow_button).apply {
        setClickedListener(listener)
    }

    fun bind(data: ProviderInfoStreamAdapterData) {
        nameTv.text = data.displayName
        // The count is set before the type check, so it is filled even when the view ends up
        // hidden.
        followCountView.setCount(data.followCount)
        // An unknown follow type leaves the follow views hidden.
        val followType = FollowType.values().firstOrNull { it.value == data.followType }
        // Both views hide together, and an empty uuid hides them even when the type is known.
        if (data.uuid.isEmpty() || followType == null) {
            followButton.visibility = View.GONE
            followCountView.visibility = View.GONE
            return
        }
        followButton.setup(data.uuid, followType, data.displayName)
        followCountView.setup(data.uuid, followType, data.displayName)
        // Visibility is set back explicitly because a reused holder may have hidden these views
        // for an earlier header.
        followButton.visibility = View.VISIBLE
        followCountView.visibility = View.VISIBLE
    }
}
