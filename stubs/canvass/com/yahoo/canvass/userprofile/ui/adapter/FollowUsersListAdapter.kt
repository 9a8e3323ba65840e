// Stand-in for the Canvass comments SDK (not served by any registry): its followers/following list screen.
package com.yahoo.canvass.userprofile.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.ui.viewholder.FollowUserViewHolder
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel

/** The rows of a followers/following list; a row is the same user when the author id matches. */
class FollowUsersListAdapter :
    ListAdapter<FollowUserListItemViewModel, FollowUserViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowUserViewHolder =
        FollowUserViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.canvass_follow_user_item, parent, false)
        )

    override fun onBindViewHolder(holder: FollowUserViewHolder, position: Int) =
        holder.bind(getItem(position))

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<FollowUserListItemViewModel>() {
            override fun areItemsTheSame(old: FollowUserListItemViewModel, new: FollowUserListItemViewModel) =
                old.followUser.author?.id == new.followUser.author?.id

            override fun areContentsTheSame(old: FollowUserListItemViewModel, new: FollowUserListItemViewModel) =
                old.followUser == new.followUser
        }
    }
}
