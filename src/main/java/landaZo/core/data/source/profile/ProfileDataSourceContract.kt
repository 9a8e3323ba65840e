/*
 * Contract for profiles, scoped to a post: loading a user's profile, paging through their posts
 * with a Cursor, getting a single-use token, and following or unfollowing a user, each wrapped in
 * LandaZoResponse.
 */
package landaZo.core.data.source.profile

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Cursor
import landaZo.core.domain.model.Posts
import landaZo.core.domain.model.Profile

interface ProfileDataSourceContract {
    interface Remote {
        suspend fun getProfile(postId: String, userId: String): LandaZoResponse<Profile>
        suspend fun getPosts(postId: String, userId: String, cursor: Cursor): LandaZoResponse<Posts>
        suspend fun getSingleUseToken(postId: String): LandaZoResponse<String>
        suspend fun follow(postId: String, userId: String): LandaZoResponse<Unit>
        suspend fun unFollow(postId: String, userId: String): LandaZoResponse<Unit>
    }
}
