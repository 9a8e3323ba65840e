/*
 * Refreshes the user token for a post and, on success, updates the login status from the refreshed
 * user's registered flag. Errors are returned unchanged and leave the status as it was.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

/** Renews the session token; the refreshed user decides the login status. */
class RefreshUserTokenUseCase @Inject constructor(
    private val userRepository: UserRepository,
    private val authorizationRepository: AuthorizationRepository
) {
    /**
     * also returns the repository response itself, so callers see the same Success or Error.
     */
    suspend fun execute(postId: String): LandaZoResponse<User> =
        userRepository.refreshUserToken(postId).also {
            if (it is LandaZoResponse.Success) {
                // For example, a refreshed user with registered true sets LOGGEDIN, and one with
                // false sets LOGOUT.
                authorizationRepository.updateLoginStatus(if (it.data.registered) LoginStatus.LOGGEDIN else LoginStatus.LOGOUT)
            }
        }
}
