package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

/**
 * Starts an SSO flow. A session token is needed first: without one the user is fetched, which
 * hands out a guest token. The cached user is dropped because the flow changes who is signed in.
 */
class StartSSOUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository,
    private val preferencesProvider: SharedPreferencesProvider,
    private val getUserUseCase: GetUserUseCase
) {
    class InParams(val postId: String, val token: String?)

    suspend fun execute(params: InParams): LandaZoResponse<StartSSOResponse> {
        if (preferencesProvider.getAuthToken().isEmpty()) {
            val user = getUserUseCase.execute(params.postId, forceFetchFromRemote = true)
            if (user is LandaZoResponse.Error) return LandaZoResponse.Error(user.error)
        }
        userRepository.clearUser()
        return authorizationRepository.startSSO(params.postId, params.token)
    }
}
