/*
 * Recovers from an authentication error by clearing the local session, fetching user data again,
 * and asking the SDK manager to renew SSO. The SSO renewal happens only for a registered user
 * whose stored config has SSO enabled. A mutex makes concurrent recoveries run one at a time, and
 * the isRenewing flag decides whether a call that waited still needs to run.
 */
package landaZo.core.utils

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.UserRepository
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal class AuthenticationRenewer @Inject constructor(
    private val preferences: SharedPreferencesProvider,
    private val resetSessionUseCase: ResetLocalSessionDataUseCase,
    private val userRepository: UserRepository,
    private val configRepository: ConfigRepository,
    private val sdkManager: LandaZoSdkManager
) {
    /**
     * Only this class sets it, but other code can read it. It stays true from the start of a
     * recovery until the work inside the lock finishes.
     */
    var isRenewing = false
        private set

    private val mutex = Mutex()

    fun renewSsoIfEnabled(
        userId: String,
        isUserRegistered: Boolean
    ) {
        // An unregistered user never triggers renewal, and the config is not read in that case.
        if (!isUserRegistered) return

        // SSO counts as enabled only for a successful config whose init section has ssoEnabled
        // true. A missing init section, a null flag or an error result all count as off.
        val ssoEnabled = when (val config = configRepository.getExistConfig()) {
            is LandaZoResponse.Success -> config.data.init?.ssoEnabled == true
            is LandaZoResponse.Error -> false
        }

        if (ssoEnabled) {
            Log.d(
                "OpenWebSDK",
                "Triggering `renewSSOAuthentication` after recovering from error code 403",
            )

            sdkManager.renewSSOAuthentication(userId)
        }
    }

    suspend fun recoverFromAuthenticationError() {
        // Marked before locking so that callers waiting on the lock skip a renewal that already ran
        isRenewing = true
        mutex.withLock {
            if (isRenewing) {
                OWLogger.log(OWLogLevel.DEBUG, "Recovering from error code 403")

                // Both values are read before resetSessionUseCase runs, so the SSO renewal below
                // uses the values from the session being reset.
                val isUserRegistered = preferences.getIsUserRegistered()
                val userId = preferences.getUserId()

                resetSessionUseCase.execute()
                userRepository.fetchUserData("default")

                renewSsoIfEnabled(userId, isUserRegistered)

                isRenewing = false
            }
        }
    }
}
