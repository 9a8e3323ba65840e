/*
 * Wraps profile service calls for the profile, pages of posts, a single-use token, follow and
 * unfollow. All five go through the private call helper, so each returns a LandaZoResponse rather
 * than throwing.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.ProfileService
import landaZo.core.data.remote.model.requests.FollowRequest
import landaZo.core.data.remote.model.requests.SingleUseTokenRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.domain.model.Cursor
import landaZo.core.domain.model.Posts
import landaZo.core.domain.model.Profile

internal class ProfileRemoteDataSourceImpl @Inject constructor(private val profileService: ProfileService) :
    ProfileDataSourceContract.Remote {

    /**
     * Runs block and wraps its value as success. Any Exception from the call or from work inside
     * block goes to debugHandlingException.
     */
    private suspend fun <T> call(block: suspend () -> T): LandaZoResponse<T> = try {
        LandaZoResponse.Success(block())
    } catch (e: Exception) {
        debugHandlingException(e)
    }

    override suspend fun getProfile(postId: String, userId: String): LandaZoResponse<Profile> =
        call { profileService.getProfile(postId, userId).await().profile }

    /** Asks for the page after the cursor's offset; the answer carries the next cursor. */
    override suspend fun getPosts(postId: String, userId: String, cursor: Cursor): LandaZoResponse<Posts> = call {
        val remote = profileService.getPosts(postId, userId, cursor.offset, cursor.count).await()
        val posts = remote.posts.orEmpty()
        // When the server sends no cursor, one is built here. The offset moves past the posts
        // received, and the third argument is true only for a full page. Offset 20, count 10 and
        // 10 posts give Cursor(30, 10, true); 4 posts give Cursor(24, 10, false).
        Posts(posts, remote.cursor ?: Cursor(cursor.offset + posts.size, cursor.count, posts.size >= cursor.count))
    }

    override suspend fun getSingleUseToken(postId: String): LandaZoResponse<String> =
        call { profileService.getSingleUseToken(postId, SingleUseTokenRequest()).await().token.orEmpty() }

    override suspend fun follow(postId: String, userId: String): LandaZoResponse<Unit> =
        call { profileService.follow(postId, FollowRequest(userId)).await() }

    override suspend fun unFollow(postId: String, userId: String): LandaZoResponse<Unit> =
        call { profileService.unFollow(postId, userId).await() }
}
