package com.yahoo.canvass.userprofile.ui.widget

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.userprofile.utils.toVisibleOrInvisible

/**
 * MetaObserver is a class responsible of responding to live data
 * changes occurring within the [UserProfileHeaderView]*/
/*
View is defined with the [UserProfileHeaderView].
And is listening to the model [UserProfileViewModel].
Once notified of changes the data within view will
be changed to match the provided data. (ex. Follow -> Following, 23 Comments -> 24 Comments)
 */

class MetaObserver(private val view: UserProfileHeaderView): Observer<Any?>{
    /**
     * This runs on every meta emission. The first emission makes the stats group visible. For each
     * count, the number is passed twice: once to pick the plural form and once as the format
     * argument. For example, 1 selects the singular string and 24 the plural one.
     */
    override fun onChanged(meta: Any?) {
        // Throws if meta is null or is not a UserActivityMeta.
        val metaData = meta as UserActivityMeta
        //updates text on follow button when follow is selected.
        with(view.userProfileHeaderFollowButton) {
            // Both branches set the background, text and colour, so switching state fully replaces
            // the previous styling.
            if (metaData.isFollowing) {
                background =
                    ContextCompat.getDrawable(context, R.drawable.canvass_user_profile_header_following_button)
                setText(resources.getString(R.string.canvass_following))
                setTextColor(ContextCompat.getColor(context, R.color.solid_white))
            } else {
                background =
                    ContextCompat.getDrawable(context, R.drawable.canvass_user_profile_header_follow_button)
                setText(resources.getString(R.string.canvass_follow))
                setTextColor(ContextCompat.getColor(context, R.color.canvass_user_profile_header_follow_text_color))
            }
        }

        //updates group of follower, following. ect.
        view.userProfileHeaderGroup.visibility = true.toVisibleOrInvisible()

        //Update comment count
        view.userProfileHeaderCommentCount.text =
            view.resources.getQuantityString(
                R.plurals.canvass_user_profile_header_comment_count,
                metaData.totalCommentCount,
                metaData.totalCommentCount
            )

        //Update likes received count
        view.userProfileHeaderLikesReceived.text =
            view.resources.getQuantityString(
                R.plurals.canvass_user_profile_header_likes_received_count,
                metaData.upVoteReceived,
                metaData.upVoteReceived
            )

        //update follower count
        view.userProfileHeaderFollowerCount.text =
            view.resources.getQuantityString(
                R.plurals.canvass_user_profile_header_followers_count,
                metaData.followerCount,
                metaData.followerCount
            )

        //update follwing count
        view.userProfileHeaderFollowingCount.text =
            view.resources.getQuantityString(
                R.plurals.canvass_user_profile_header_following_count,
                metaData.followeeCount,
                metaData.followeeCount
            )
    }
}
