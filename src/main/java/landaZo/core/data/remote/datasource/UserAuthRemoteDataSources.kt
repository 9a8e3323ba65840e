/*
 * Calls the authorization service to get the user, refresh the user token, run the two SSO steps
 * and log out. Each answer is wrapped in a LandaZoResponse. startSSO sends an optional secret and
 * returns codeA. completeSSO takes codeB from the caller and returns a user id. All five methods
 * route exceptions through debugHandlingException.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.requests.CompleteSSORequest
import landaZo.core.data.remote.model.requests.StartSSORequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User

internal class UserRemoteDataSourceImpl @Inject constructor(private val authorizationService: AuthorizationService) :
    UserDataSourceContract.Remote {
    override suspend fun getUser(postId: String): LandaZoResponse<User> = try {
        // getUser and refreshUserToken both go through UserMapper, so absent flags arrive as
        // false.
        LandaZoResponse.Success(RemoteMapper.UserMapper.toDomain(authorizationService.getUser(postId).await()))
    } catch (e: Exception) {
        debugHandlingException(e)
    }

    override suspend fun refreshUserToken(postId: String): LandaZoResponse<User> = try {
        LandaZoResponse.Success(RemoteMapper.UserMapper.toDomain(authorizationService.refreshUserToken(postId).await()))
    } catch (e: Exception) {
        debugHandlingException(e)
    }
}

internal class AuthorizationRemoteDataSourceImpl @Inject constructor(private val authorizationService: AuthorizationService) :
    AuthorizationRemoteDataSource {
    override suspend fun startSSO(postId: String, secret: String?): LandaZoResponse<StartSSOResponse> = try {
        val remote = authorizationService.startSSO(postId, StartSSORequest(secret)).await()
        // A missing success flag reads as false; codeA passes through and may be null.
        LandaZoResponse.Success(StartSSOResponse(remote.codeA, remote.success ?: false))
    } catch (e: Exception) {
        debugHandlingException(e)
    }

    override suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSOResponse> = try {
        val remote = authorizationService.completeSSO(postId, CompleteSSORequest(codeB)).await()
        // The same rule applies here: success defaults to false and userId may be null.
        LandaZoResponse.Success(CompleteSSOResponse(remote.userId, remote.success ?: false))
    } catch (e: Exception) {
        debugHandlingException(e)
    }

    override suspend fun logout(postId: String): LandaZoResponse<Unit> = try {
        // On success the result carries Unit, since logout returns no data.
        LandaZoResponse.Success(authorizationService.logout(postId).await())
    } catch (e: Exception) {
        debugHandlingException(e)
    }
}
