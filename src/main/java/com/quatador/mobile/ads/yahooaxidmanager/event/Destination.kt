package com.quatador.mobile.ads.yahooaxidmanager.event

/**
 * Where a LoggableEvent is logged: the telemetry log (SPLUNK), the standard analytics events
 * (MAW), or nowhere.
 */
enum class Destination {
    SPLUNK,
    MAW,
    NONE
}
