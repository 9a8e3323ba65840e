/*
 * Contracts for the user. Remote calls fetch the user or refresh its token for a post. The local
 * side stores the user, its id, its registration state and its SSO key without suspending, and can
 * be cleared.
 */
package landaZo.core.data.source.user

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User

interface UserDataSourceContract {
    interface Remote {
        suspend fun getUser(postId: String): LandaZoResponse<User>
        suspend fun refreshUserToken(postId: String): LandaZoResponse<User>
    }

    interface Local {
        fun getUser(): User?
        fun saveUser(user: User)
        fun getUserId(): String?
        fun isUserRegistered(): Boolean
        fun getUserSSOKey(): String?
        fun saveUserSSOKey(key: String)
        fun clear()
    }
}
