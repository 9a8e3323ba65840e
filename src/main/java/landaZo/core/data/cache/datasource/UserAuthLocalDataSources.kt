/*
 * Two in-memory stores: one for the current user and its SSO key, one for the login status. When
 * no user is held, the user store falls back to preferences for the id and the registration flag.
 * Those two values therefore survive a restart, while the user object and the SSO key do not.
 */
package landaZo.core.data.cache.datasource

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User

/** The current user in memory; its id and registration are kept in preferences too. */
class UserLocalDataSourceImpl @Inject constructor(private val sharedPreferencesProvider: SharedPreferencesProvider) :
    UserDataSourceContract.Local {

    private var user: User? = null
    private var ssoKey: String? = null

    override fun getUser(): User? = user

    override fun saveUser(user: User) {
        this.user = user
        user.id?.let { sharedPreferencesProvider.saveUserId(it) }
        sharedPreferencesProvider.saveIsUserRegistered(user.registered)
    }

    /**
     * An empty stored id becomes null, so callers see a single "no id" value.
     */
    override fun getUserId(): String? = user?.id ?: sharedPreferencesProvider.getUserId().ifEmpty { null }

    override fun isUserRegistered(): Boolean = user?.registered ?: sharedPreferencesProvider.getIsUserRegistered()

    /**
     * A key saved explicitly takes precedence over the one on the user object.
     */
    override fun getUserSSOKey(): String? = ssoKey ?: user?.ssoPrimaryKey

    override fun saveUserSSOKey(key: String) {
        ssoKey = key
    }

    /**
     * Preferences are left untouched, so after clear getUserId and isUserRegistered still answer
     * from the stored values.
     */
    override fun clear() {
        user = null
        ssoKey = null
    }
}

class AuthorizationLocalDataSourceImpl : AuthorizationLocalDataSource {
    /**
     * Volatile, so a status written on one thread is seen at once by reads on other threads. The
     * status starts as logged out.
     */
    @Volatile
    private var loginStatus = LoginStatus.LOGOUT

    override fun getLoginStatus(): LoginStatus = loginStatus

    override fun updateLoginStatus(status: LoginStatus) {
        loginStatus = status
    }
}
