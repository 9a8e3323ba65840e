/*
 * Holds the current user and the login flow. UserRepositoryImpl serves the stored user unless a
 * refresh is forced, and each successful remote user or token call overwrites the store.
 * AuthorizationRepositoryImpl runs the SSO start, SSO complete and logout calls remotely. It
 * records the login status locally only after a successful answer.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

class UserRepositoryImpl @Inject constructor(
    private val userRemoteDataSource: UserDataSourceContract.Remote,
    private val userLocalDataSource: UserDataSourceContract.Local
) : UserRepository {

    override suspend fun getUser(postId: String, forceFetchFromRemote: Boolean): LandaZoResponse<User> {
        val cached = userLocalDataSource.getUser()
        // The store is used only when it holds a user and no refresh is forced. Otherwise
        // fetchUserData runs, which also saves the result.
        return if (cached != null && !forceFetchFromRemote) LandaZoResponse.Success(cached) else fetchUserData(postId)
    }

    /**
     * Only a Success is saved; an Error leaves the stored user as it was.
     */
    override suspend fun fetchUserData(postId: String): LandaZoResponse<User> =
        userRemoteDataSource.getUser(postId).also { if (it is LandaZoResponse.Success) userLocalDataSource.saveUser(it.data) }

    /**
     * A refreshed token arrives as a full User and overwrites the store in the same way.
     */
    override suspend fun refreshUserToken(postId: String): LandaZoResponse<User> =
        userRemoteDataSource.refreshUserToken(postId).also { if (it is LandaZoResponse.Success) userLocalDataSource.saveUser(it.data) }

    override fun getUserId(): String? = userLocalDataSource.getUserId()

    override fun isUserRegistered(): Boolean = userLocalDataSource.isUserRegistered()

    override fun getUserSSOKey(): String? = userLocalDataSource.getUserSSOKey()

    override fun saveUserSSOKey(key: String) = userLocalDataSource.saveUserSSOKey(key)

    override fun clearUser() = userLocalDataSource.clear()
}

class AuthorizationRepositoryImpl @Inject constructor(
    private val authorizationRemoteDataSource: AuthorizationRemoteDataSource,
    private val authorizationLocalDataSource: AuthorizationLocalDataSource
) : AuthorizationRepository {

    override fun updateLoginStatus(status: LoginStatus) = authorizationLocalDataSource.updateLoginStatus(status)

    override suspend fun startSSO(postId: String, secret: String?): LandaZoResponse<StartSSOResponse> =
        authorizationRemoteDataSource.startSSO(postId, secret)

    override suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSOResponse> =
        authorizationRemoteDataSource.completeSSO(postId, codeB).also {
            // Both checks are needed: a Success whose body has success false leaves the status
            // unchanged.
            if (it is LandaZoResponse.Success && it.data.success) updateLoginStatus(LoginStatus.LOGGEDIN)
        }

    override suspend fun logout(postId: String): LandaZoResponse<Unit> =
        authorizationRemoteDataSource.logout(postId).also {
            // The status changes to LOGOUT only on Success. This class has no user store, so the
            // saved user is untouched.
            if (it is LandaZoResponse.Success) updateLoginStatus(LoginStatus.LOGOUT)
        }
}
