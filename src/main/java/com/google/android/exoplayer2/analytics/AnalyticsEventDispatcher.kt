/*
 * Dispatches one of three actions chosen by tag. Tags 0 and 1 pass an event time and either
 * playback parameters or a list to a collector method for the given listener. Any other tag treats
 * first as a builder and second as a behavior.
 */
package com.google.android.exoplayer2.analytics

import behaviorgraph.Behavior
import behaviorgraph.BehaviorBuilder
import behaviorgraph.ExtentThunk
import behaviorgraph.Resource

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.util.ListenerSet

class AnalyticsEventDispatcher(val first: Any, val second: Any, val tag: Int)
    : ListenerSet.Event<Any>, ExtentThunk<Any> {

    override fun invoke(listener: Any) {
        when (tag) {
            0 -> DefaultAnalyticsCollector.q0(
                this.first as AnalyticsListener.EventTime,
                this.second as PlaybackParameters, listener as AnalyticsListener
            )
            1 -> DefaultAnalyticsCollector.t(
                this.first as AnalyticsListener.EventTime,
                this.second as List<*>, listener as AnalyticsListener
            )
            else -> {
                val builder = first as BehaviorBuilder
                val mainBehavior = second as Behavior
                val supplies = ArrayList<Resource>()
                // If h is null nothing is collected, and the behavior still receives the new empty
                // list.
                builder.h?.invoke(listener, supplies)
                mainBehavior.setDynamicSupplies(supplies)
            }
        }
    }
}
