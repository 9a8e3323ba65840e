package com.quatador.mobile.privacy

/**
 * The privacy traps manager's API as its callers use it.
 */
interface IPrivacyTrapsManager {
    /** The consent record of the current account; null until one is known. */
    val currentConsentRecord: ConsentRecord?

    fun registerConsentListener(listener: IAnyAccountConsentListener)

    fun unregisterConsentListener(listener: IAnyAccountConsentListener)
}
