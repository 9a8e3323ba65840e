/*
 * Three thin ProfileRepository use cases: follow and unfollow return the LandaZoResponse as is,
 * while the token case reduces it to a nullable string.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.ProfileRepository

class FollowUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) : BaseUseCase<FollowUseCase.InParams, LandaZoResponse<Unit>>() {
    /**
     * An Error response is passed back unchanged for the caller to handle.
     */
    override suspend fun execute(params: InParams) = profileRepository.follow(params.postId, params.userId)

    class InParams(val postId: String, val userId: String)
}

class UnFollowUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) : BaseUseCase<UnFollowUseCase.InParams, LandaZoResponse<Unit>>() {
    override suspend fun execute(params: InParams) = profileRepository.unFollow(params.postId, params.userId)

    class InParams(val postId: String, val userId: String)
}

/** A one-time token that lets the web profile page open signed in; null when none is given. */
class SingleUseTokenUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    /**
     * An Error or an empty token both give null, so Success("") returns null and Success("t1")
     * returns "t1"; postId defaults to "default".
     */
    suspend fun execute(postId: String = "default"): String? =
        (profileRepository.getSingleUseToken(postId) as? LandaZoResponse.Success)?.data?.takeIf { it.isNotEmpty() }
}
