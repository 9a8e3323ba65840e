package com.quatador.mobile.ads.yahooaxidmanager.event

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
    val params: HashMap<String, String>

    /**
     * The destination of the event
     */
    val destination: Destination
}
