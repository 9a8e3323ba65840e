/*
 * Logs out for a post through AuthorizationRepository. Local session data is cleared through
 * ResetLocalSessionDataUseCase only when the logout returns LandaZoResponse.Success.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.AuthorizationRepository

class LogoutUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase
) {

    suspend fun execute(postId: String) : LandaZoResponse<Unit> {
        return authorizationRepository.logout(postId)
            .also {
                if (it is LandaZoResponse.Success) {
                    resetLocalSessionDataUseCase.execute()
                }
            }
    }
}
