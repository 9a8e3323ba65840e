/*
 * Extension functions that keep an ImageView's follow state in its default tag, keep a
 * user-interaction flag under a keyed tag, and switch the icon between a spinner and a star.
 * showFollowLoading marks the view as loading and records whether a user started it.
 * showFollowLoaded stores the loaded state, stops a running progress drawable and clears the flag.
 * The readers therefore reflect whichever of the two calls ran last.
 */
package com.yahoo.mobile.client.android.newsabu.content.engagementbar.follow

import android.graphics.Color
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.loading
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.updateDrawableColor

/**
 * Null while loading, before any state is set, or when the loaded item is null.
 */
fun ImageView.followItem(): FollowDbItem? =
    (tag as? ArticleProviderFollowState.Loaded)?.dbItem

/**
 * Return true if the follow status is loading.
 */
fun ImageView.isFollowLoading() =
    tag == ArticleProviderFollowState.Loading

/**
 * Defaults to false when the keyed tag is unset or is not a Boolean.
 */
fun ImageView.isUserInteract() = getTag(R.id.article_provider_follow_user_interaction) as? Boolean ?: false

fun ImageView.showFollowLoaded(follow: ArticleProviderFollowState.Loaded) {
    tag = follow
    (drawable as? CircularProgressDrawable)?.stop()

    if (follow.isFollowed()) {
        // Update the view item
        setImageResource(R.drawable.fuji_star_fill)
        updateDrawableColor(Color.parseColor("#FFA700"))
    } else {
        setImageResource(R.drawable.fuji_star)
        // Called with no color, so the unfollowed star uses that function's default tint.
        updateDrawableColor()
    }

    setTag(R.id.article_provider_follow_user_interaction, false)
}

fun ImageView.showFollowLoading(userInteract: Boolean = false) {
    tag = ArticleProviderFollowState.Loading
    setTag(R.id.article_provider_follow_user_interaction, userInteract)

    loading()
}
