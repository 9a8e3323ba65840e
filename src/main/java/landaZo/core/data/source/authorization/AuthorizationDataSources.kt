/*
 * Contracts for authorization. The remote side starts SSO, completes it and logs out for a post,
 * each wrapped in LandaZoResponse. The local side reads and replaces the stored LoginStatus
 * without suspending.
 */
package landaZo.core.data.source.authorization

import landaZo.common.login.LoginStatus
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse

interface AuthorizationRemoteDataSource {
    suspend fun startSSO(postId: String, secret: String?): LandaZoResponse<StartSSOResponse>
    suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSOResponse>
    suspend fun logout(postId: String): LandaZoResponse<Unit>
}

interface AuthorizationLocalDataSource {
    fun getLoginStatus(): LoginStatus
    fun updateLoginStatus(status: LoginStatus)
}
