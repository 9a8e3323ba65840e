/*
 * Declares the user store and the SSO sign-in: UserRepository gives the user and keeps the id and
 * SSO key through plain calls, and AuthorizationRepository starts and completes SSO, after whose
 * success CompleteSSOUseCase reloads the user.
 */
package landaZo.core.domain.repository

import landaZo.common.login.LoginStatus
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User

interface UserRepository {
    /**
     * Defaults to false, which ShouldShowInterstitialUseCase relies on by passing only the post
     * id.
     */
    suspend fun getUser(postId: String, forceFetchFromRemote: Boolean = false): LandaZoResponse<User>
    suspend fun fetchUserData(postId: String): LandaZoResponse<User>
    suspend fun refreshUserToken(postId: String): LandaZoResponse<User>
    fun getUserId(): String?
    fun isUserRegistered(): Boolean
    fun getUserSSOKey(): String?
    fun saveUserSSOKey(key: String)
    fun clearUser()
}

interface AuthorizationRepository {
    fun updateLoginStatus(status: LoginStatus)
    suspend fun startSSO(postId: String, secret: String?): LandaZoResponse<StartSSOResponse>
    suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSOResponse>
    suspend fun logout(postId: String): LandaZoResponse<Unit>
}
