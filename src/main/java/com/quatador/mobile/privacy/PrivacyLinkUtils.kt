package com.quatador.mobile.privacy

import android.content.Intent
import android.os.Bundle

/**
 * Never returns null. A missing key or a non-map value gives an empty map, and non-String keys or
 * values are dropped.
 */
fun Bundle.getHeaders(key: String): HashMap<String, String> {
    val headers: HashMap<String, String> = HashMap<String, String>()
    val extra = getSerializable(key)
    if (extra !is Map<*, *>) {
        return headers
    } else {
        for ((key, value) in extra) {
            if (key is String && value is String) {
                headers[key] = value
            }
        }
        return headers
    }
}

fun Intent.putHeaders(key: String, headers: Map<String, String>?) {
    if (headers != null) {
        // Copies into a HashMap so the extra is Serializable whatever map type was passed.
        putExtra(key, copyNonNullEntries(headers))
    }
}

fun Bundle.putHeaders(key: String, headers: Map<String, String>?) {
    if (headers != null) {
        this.putSerializable(key, copyNonNullEntries(headers))
    }
}

fun Intent.getHeaders(key: String): HashMap<String, String>? {
    return this.extras?.getHeaders(key)
}

/**
 * Creates a HashMap of size headers.size() and copies map entries to it only if both key and value of a map entry are not null.
 */
private fun copyNonNullEntries(headers: Map<String, String>): HashMap<String, String> {
    val copy = HashMap<String, String>(headers.size)
    for ((key, value) in headers) {
        // Drops null keys or values. The Kotlin types don't rule these out for maps that come from
        // Java.
        if (key != null && value != null) {
            copy[key] = value
        }
    }
    return copy
}

/**
 * A flag determining whether or not we override the status bar color of a privacy settings view.
 */
fun shouldOverrideStatusBarColor(): Boolean {
    return false
}
