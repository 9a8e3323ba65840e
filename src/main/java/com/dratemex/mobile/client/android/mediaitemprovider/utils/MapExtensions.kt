package com.dratemex.mobile.client.android.mediaitemprovider.utils

/** A new map of this map's entries and other's; for a key in both, other's value wins. */
fun <K, V> Map<K, V>?.combineWith(other: Map<K, V>?): Map<K, V> {
    val combined = LinkedHashMap<K, V>()
    if (this != null) combined.putAll(this)
    if (other != null) combined.putAll(other)
    return combined
}
