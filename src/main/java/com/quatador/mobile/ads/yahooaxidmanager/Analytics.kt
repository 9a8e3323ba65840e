/*
 * Sends each loggable event's name, a new HashMap copy of its params and its destination to
 * YahooAxidUtils.logEvent; the class is open so it can be replaced.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.ads.yahooaxidmanager.event.LoggableEvent
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils

open class Analytics {
    open fun logEvent(event: LoggableEvent) {
        YahooAxidUtils.logEvent(
            event.name,
            HashMap(event.params),
            event.destination
        )
    }
}
