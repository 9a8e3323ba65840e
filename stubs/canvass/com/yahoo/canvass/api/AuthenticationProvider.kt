// Stand-in for the Canvass comments SDK (not served by any registry): the app's token-based sign-in source.
package com.yahoo.canvass.api

interface AuthenticationProvider {
    /** Headers that authenticate the signed-in user on a comments call; empty when not signed in. */
    fun getAuthenticationHeaders(): Map<String, String>
}
