/*
 * Reads the user id from UserRepository and returns an empty string when it is null.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.UserRepository

class GetUserIdUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    suspend fun execute() = userRepository.getUserId() ?: ""
}
