/*
 * Loads a user for a post through UserRepository and returns the LandaZoResponse wrapper
 * unchanged, so callers handle success and failure themselves.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.UserRepository

class GetUserUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    /**
     * forceFetchFromRemote defaults to false, and the repository decides what forcing a remote
     * fetch means.
     */
    suspend fun execute(postId: String, forceFetchFromRemote: Boolean = false): LandaZoResponse<User> {
        return userRepository.getUser(postId = postId, forceFetchFromRemote = forceFetchFromRemote)
    }
}
