/*
 * Returns the repository's SSO key result as is, with no fallback for a missing value.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.UserRepository

class GetUserSSOKeyUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    suspend fun execute() = userRepository.getUserSSOKey()
}
