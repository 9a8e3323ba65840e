/*
 * invoke branches on type: 0 forwards event time, exception and listener to
 * DefaultAnalyticsCollector.e; any other type sets the user's refreshDue flag from the clock.
 */
package com.google.android.exoplayer2.analytics

import behaviorgraph.ExtentThunk
import behaviorgraph.Graph
import com.google.android.exoplayer2.util.ListenerSet
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampUserExtent

// Type 0 forwards an analytics event; any other type marks whether a refresh is due.
class LiveRampRefreshDueThunk (
    @JvmField val graph: Any?,
    @JvmField val owner: Any?,
    @JvmField val type: Int
) : ListenerSet.Event<Any>,
    ExtentThunk<Any> {

    override fun invoke(listener: Any) {
        when(type) {
            0 -> DefaultAnalyticsCollector.e((graph as AnalyticsListener.EventTime), (owner as Exception), (listener as AnalyticsListener))
            else -> {
                listener as LiveRampUserExtent
                var eventGraph = (graph as `Graph`)
                var currentEvent = eventGraph.currentEvent
                // Uses the current graph event's timestamp, falling back to the global clock
                // outside an event.
                var now = currentEvent?.timestamp ?: Global.getInstance().now()
                val user = (owner as LiveRampUserExtent)
                // The comparison is inclusive: now 1000 with refreshTimestamp 1000 makes
                // refreshDue true.
                user.refreshDue.update(now >= user.refreshTimestamp.value())
            }
        }
    }
}
