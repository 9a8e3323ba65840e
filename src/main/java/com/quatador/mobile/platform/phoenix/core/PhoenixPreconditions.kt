package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.text.TextUtils

/**
 * Start-up state of the sign-in core and the integration checks run in debug builds.
 */
object PhoenixPreconditions {
    @Volatile
    var phoenixInitialized = false

    @Volatile
    var shouldSkipYAK = false

    /** Account types (regular expressions) whose system accounts belong to this app. */
    private val accountTypePatterns = mutableSetOf(".*")

    /** All accepted account-type patterns as one alternation. */
    fun getAllRegexPatterns(): String = synchronized(accountTypePatterns) { accountTypePatterns.joinToString("|") { "($it)" } }

    /** Fails fast when the app declares no account type (the string every account lookup uses). */
    fun checkConditions(context: Context) {
        check(!TextUtils.isEmpty(context.getString(R.string.account_type))) { "R.string.account_type is not set" }
    }
}
