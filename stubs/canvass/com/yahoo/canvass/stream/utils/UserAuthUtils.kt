// Stand-in for the Canvass comments SDK (not served by any registry): the sign-in state the app reported to Canvass.
package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.api.Canvass

object UserAuthUtils {
    enum class AuthStatus { VERIFIED, UNVERIFIED }

    /** False until the app calls Canvass.userSignedIn (and before Canvass.init). */
    @JvmStatic
    fun isUserSignedIn(): Boolean = Canvass.peekInstance()?.isUserSignedIn == true

    @JvmStatic
    fun getAuthStatus(): AuthStatus = if (isUserSignedIn()) AuthStatus.VERIFIED else AuthStatus.UNVERIFIED
}
