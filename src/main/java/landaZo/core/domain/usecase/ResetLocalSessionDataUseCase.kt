/*
 * Clears the local session: removes the stored auth token and nickname, marks the user
 * unregistered, and clears the user and ad config. Only after all of that does it set the login
 * status to LOGOUT.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

/** Forgets the local session: tokens, user and the ad config tied to it. */
class ResetLocalSessionDataUseCase @Inject constructor(
    private val preferencesProvider: SharedPreferencesProvider,
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository,
    private val adsRepository: AdsRepository
) {
    fun execute() {
        preferencesProvider.removeAuthToken()
        preferencesProvider.removeNickname()
        preferencesProvider.saveIsUserRegistered(false)
        userRepository.clearUser()
        adsRepository.clearAdConfig()
        // The status is updated last, so anything reacting to LOGOUT finds the stored session data
        // already cleared.
        authorizationRepository.updateLoginStatus(LoginStatus.LOGOUT)
    }
}
