package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

/**
 * A logger class for errors that happen when a cached LiveRamp id set can't be parsed.
 */

internal class LiveRampCachedIdParsingFailureEvent(
    cacheLiveRampIdSetsString: String?,
    exception: Exception?
) : LoggableEvent {

    override val name: String
        get() = "lr_cached_id_parsing_failure"
    override val severity: Severity
        get() = Severity.WARN
    /**
     * The cached string may be null, and a null exception is stored as the text "null".
     */
    override val params: HashMap<String, String?> = hashMapOf<String, String?>().apply {
        put("cachedIdSets", cacheLiveRampIdSetsString)
        put("exception", exception.toString())
    }
}
