package com.quatador.mobile.privacy

/**
 * Told of the outcome of an inline consent update (PrivacyManager.updateConsent and the like), on a
 * worker thread.
 */
interface InlineConsentCallback {
    fun onSuccess()

    fun onError(e: Exception)
}
