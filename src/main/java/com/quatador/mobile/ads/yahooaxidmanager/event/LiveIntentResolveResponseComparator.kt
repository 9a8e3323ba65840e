package com.quatador.mobile.ads.yahooaxidmanager.event

import java.util.Comparator
import java.util.Locale

/**
 * Comparator that orders strings by their lowercase form in the root locale, ignoring case
 * Helper class for LiveIntentResolveResponseEvent
 */
class LiveIntentResolveResponseComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        // Root locale gives the same order on every device; case-only differences compare equal.
        return o1.lowercase(Locale.ROOT).compareTo(o2.lowercase(Locale.ROOT))
    }
}
