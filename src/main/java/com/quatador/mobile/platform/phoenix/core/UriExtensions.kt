package com.quatador.mobile.platform.phoenix.core

import android.net.Uri

/**
 * Returns this uri with the query parameter [key] set to [value]: an existing parameter of that name
 * (every occurrence) is replaced, in its first position; otherwise it is appended. Other parameters
 * keep their order.
 */
fun Uri.appendOrReplaceQueryParameter(key: String, value: String): Uri {
    val builder = buildUpon().clearQuery()
    var written = false
    for (name in queryParameterNames) {
        if (name == key) {
            if (!written) {
                builder.appendQueryParameter(key, value)
                written = true
            }
        } else {
            for (existing in getQueryParameters(name)) {
                builder.appendQueryParameter(name, existing)
            }
        }
    }
    if (!written) {
        builder.appendQueryParameter(key, value)
    }
    return builder.build()
}
