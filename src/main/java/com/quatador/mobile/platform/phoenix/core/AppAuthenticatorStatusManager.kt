package com.quatador.mobile.platform.phoenix.core

/**
 * State of the app authenticator deep link flow, shared across the sign-in screens: whether a
 * dynamic link is still being processed when sign-in starts.
 */
object AppAuthenticatorStatusManager {
    @JvmStatic
    @Volatile
    var isDynamicLinkProcessing: Boolean = false
}
