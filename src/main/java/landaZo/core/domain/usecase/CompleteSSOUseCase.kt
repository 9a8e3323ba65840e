/*
 * Completes SSO with the given code and, only when the response is a Success whose data reports
 * success, reloads the user before returning that same response.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.model.CompleteSSOResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

/** Completes an SSO flow with the host's code and reloads the now signed-in user. */
class CompleteSSOUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository
) {
    suspend fun execute(codeB: String, postId: String = "default"): LandaZoResponse<CompleteSSOResponse> =
        authorizationRepository.completeSSO(postId, codeB).also {
            // The reload's result is dropped, so a failed reload still returns the successful SSO
            // response.
            if (it is LandaZoResponse.Success && it.data.success) userRepository.fetchUserData(postId)
        }
}
