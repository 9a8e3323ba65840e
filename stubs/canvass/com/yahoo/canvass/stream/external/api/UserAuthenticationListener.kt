// Stand-in for the Canvass comments SDK (not served by any registry): asks the app to sign the user in.
package com.yahoo.canvass.stream.external.api

import android.app.Activity

fun interface UserAuthenticationListener {
    fun userActionRequiresSignIn(activity: Activity)
}
