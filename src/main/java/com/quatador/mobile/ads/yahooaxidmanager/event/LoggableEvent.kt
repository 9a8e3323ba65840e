package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

/**
 * params is a mutable HashMap, so callers can add or change entries.
 */
interface LoggableEvent {
    /**
     * The name of the event
     */
    val name: String

    /**
     * The params of the event
     */
    val params: Map<String, String?>

    /**
     * The severity of the event
     */
    val severity: Severity

    /**
     * The destination of the event
     */
    val destination: Destination
        get() = Destination.SPLUNK
}
