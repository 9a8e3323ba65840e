package com.quatador.mobile.privacy

import android.net.Uri

/**
 * Result of a privacy trap fetch (IPrivacyTrapsManager.fetchTrap): the trap's URI, null or Uri.EMPTY
 * when there is none.
 */
interface TrapsCallback {
    fun success(uri: Uri?)

    fun failure(e: Exception)
}
