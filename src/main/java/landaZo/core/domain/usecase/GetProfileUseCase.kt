/*
 * Fetches a user's profile by passing the post id and user id straight to the profile repository
 * and returning its response unchanged, whether error or success.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Profile
import landaZo.core.domain.repository.ProfileRepository

/**
 * Use Case class to get user profile.
 */
class GetProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) {
    suspend fun execute(params: InParams): LandaZoResponse<Profile> {
        return profileRepository.getProfile(params.postId, params.userId)
    }

    /**
     * Both ids are required; execute passes them to the repository in this order, post id first.
     */
    class InParams(val postId: String, val userId: String)
}
