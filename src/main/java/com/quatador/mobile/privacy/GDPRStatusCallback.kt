package com.quatador.mobile.privacy

/**
 * Result of a GDPR-jurisdiction check for an account (GdprCheckRunnable, ConsentCheckCallback).
 */
interface GDPRStatusCallback {
    fun success(isGDPR: Boolean)

    fun failure(exception: Exception?)
}
