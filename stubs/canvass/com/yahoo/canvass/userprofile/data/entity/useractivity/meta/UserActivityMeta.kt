// Stand-in for the Canvass comments SDK (not served by any registry): what its comments server answers for user profiles.
package com.yahoo.canvass.userprofile.data.entity.useractivity.meta

/**
 * A user's figures on the profile header, as the comments server counts them; isFollowing: the
 * signed-in user follows this user.
 */
data class UserActivityMeta(
    val isFollowing: Boolean = false,
    val totalCommentCount: Int = 0,
    val upVoteReceived: Int = 0,
    val followerCount: Int = 0,
    val followeeCount: Int = 0
)

/** The server's answer to a meta request. */
class UserActivityMetaResponse {
    var userActivity: UserActivityMeta? = null
}
