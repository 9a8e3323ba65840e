// Stand-in for the Canvass comments SDK (not served by any registry): what its comments server answers for user profiles.
package com.yahoo.canvass.userprofile.data.entity.follow

import com.yahoo.canvass.stream.data.entity.message.Author

/** One user of a followers/following list; isFollowing: the signed-in user follows them. */
data class FollowUser(
    val author: Author? = null,
    var isFollowing: Boolean = false
)

/** The server's answer to a followers/following list request. */
class FollowUsersResponse {
    var users: List<FollowUser>? = null
}
