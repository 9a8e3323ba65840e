package com.quatador.mobile.platform.phoenix.core

/**
 * What an account provider hands back after its sign-in: headers to send with the reloaded page
 * and query parameters to add to its URL.
 */
data class AccountTokenResult(
    val customHeaders: Map<String, String?>,
    val queryParams: Map<String, String?>
)
