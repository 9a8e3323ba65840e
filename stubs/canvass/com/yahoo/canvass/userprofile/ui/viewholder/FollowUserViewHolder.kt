// Stand-in for the Canvass comments SDK (not served by any registry): its followers/following list screen.
package com.yahoo.canvass.userprofile.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

/** A followers/following list row: the user's picture and name, and a follow button. */
class FollowUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val image = itemView.findViewById<ImageView>(R.id.canvass_follow_user_image)
    private val name = itemView.findViewById<TextView>(R.id.canvass_follow_user_name)
    private val followButton = itemView.findViewById<TextView>(R.id.canvass_follow_user_follow_button)

    fun bind(viewModel: FollowUserListItemViewModel) {
        val user = viewModel.followUser
        ViewBindingUtils.loadProfileImage(image, user.author)
        name.text = StringUtils.fromHtml(user.author?.displayName)
        followButton.setText(if (user.isFollowing) R.string.canvass_following else R.string.canvass_follow)
        followButton.isSelected = user.isFollowing
        followButton.setOnClickListener { viewModel.onFollowButtonClicked(adapterPosition) }
    }
}
