/*
 * Carries the old and new current account names; "" means none.
 */
package com.quatador.mobile.platform.phoenix.core

data class CurrentAccountUpdatedUserInfo(
    val oldCurrentAccount: String,
    val newCurrentAccount: String
)
