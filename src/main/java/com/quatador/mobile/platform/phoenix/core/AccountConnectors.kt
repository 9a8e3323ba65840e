/*
 * Looks up an AuthConfig by type in a shared mutable map, and builds a fresh AuthConfig from the
 * context when no entry matches.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

object AccountConnectors {
    @JvmField
    var mAccountProviders: HashMap<String, AuthConfig>? = HashMap()

    fun obtainAccountProvider(context: Context, type: String?): AuthConfig {
        val config = mAccountProviders?.let { it[type ?: ""] ?: AuthConfig(context) }
        return config!!
    }
}
