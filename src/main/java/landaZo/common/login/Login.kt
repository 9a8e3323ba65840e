/*
 * Hooks the host app implements for login, plus a two-value login status.
 */
package landaZo.common.login

import android.content.Context

interface LoginDelegate {
    fun startLoginUIFlow(activityContext: Context)
    fun renewSSOAuthentication(userId: String)
}

enum class LoginStatus { LOGGEDIN, LOGOUT }
