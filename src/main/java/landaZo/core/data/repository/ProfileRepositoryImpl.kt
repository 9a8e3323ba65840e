/*
 * Forwards profile reads, paged posts, single-use tokens and follow or unfollow requests to the
 * remote profile source. Results come back unchanged, and the repository keeps no cache or state.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.domain.model.Cursor
import landaZo.core.domain.repository.ProfileRepository

class ProfileRepositoryImpl @Inject constructor(
    private val profileRemoteDataSource: ProfileDataSourceContract.Remote
) : ProfileRepository {
    override suspend fun getProfile(postId: String, userId: String) = profileRemoteDataSource.getProfile(postId, userId)
    /**
     * The cursor is passed through as given, so the paging position is held by the caller.
     */
    override suspend fun getPosts(postId: String, userId: String, cursor: Cursor) = profileRemoteDataSource.getPosts(postId, userId, cursor)
    override suspend fun getSingleUseToken(postId: String) = profileRemoteDataSource.getSingleUseToken(postId)
    override suspend fun follow(postId: String, userId: String) = profileRemoteDataSource.follow(postId, userId)
    override suspend fun unFollow(postId: String, userId: String) = profileRemoteDataSource.unFollow(postId, userId)
}
