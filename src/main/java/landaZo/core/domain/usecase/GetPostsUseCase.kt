package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Cursor
import landaZo.core.domain.model.Post
import landaZo.core.domain.repository.ProfileRepository

/**
 * Use Case class for several posts by User Id (current or conversation's).
 * The cursor returned with each page is kept and used for the next request.
 */
class GetPostsUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) {
    /**
     * Replaced after a successful response, so an error leaves it in place and the same page is
     * requested again; reset when the user changes.
     */
    private var cursor: Cursor = Cursor(0,8,true )
    private var lastUserId: String = ""

    suspend fun getPosts(
        params: InParams,
    ): LandaZoResponse<List<Post>> {
        // Another user's posts start from the first page.
        if (params.userId != lastUserId) cursor = Cursor(0,8,true )
        // Recorded before the request, so loadNext reuses this user even when this call fails.
        lastUserId = params.userId
        return when (val res = profileRepository.getPosts(params.postId, params.userId, cursor)) {
            is LandaZoResponse.Success -> {
                cursor = res.data.cursor
                LandaZoResponse.Success(res.data.posts)
            }

            is LandaZoResponse.Error -> LandaZoResponse.Error(res.error)
        }
    }

    suspend fun loadNext(
        postId: String,
    ): LandaZoResponse<List<Post>> {
        // Returns an error without calling the repository once the last cursor reports no more
        // pages.
        if (!cursor.hasNext){
            return LandaZoResponse.Error(Exception("hasNext==false -> There is no posts!"))
        }
        val params = InParams(
            postId = postId,
            userId = lastUserId,
        )
        return getPosts(params)
    }

    class InParams(val postId: String, val userId: String)
}
