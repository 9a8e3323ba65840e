/*
 * Adapter that serves as a ListenerSet event, an ExtentThunk and a notification-filter listener,
 * with owner and payload cast to whatever each role needs. invoke branches on type: 0 hands owner,
 * payload and the listener to DefaultAnalyticsCollector.p, while any other value rebuilds a
 * behavior's dynamic demand list. onNotificationReceived ignores type.
 */
package com.google.android.exoplayer2.analytics

import behaviorgraph.Behavior
import behaviorgraph.BehaviorBuilder
import behaviorgraph.Demandable
import behaviorgraph.ExtentThunk
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.util.ListenerSet
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationModule
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilterListener

// Type 0 forwards an analytics event; any other type refreshes a behavior's dynamic demands.
class DynamicDemandsThunk (
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val type: Int
) : ListenerSet.Event<Any>,
    SFXNotificationFilterListener<Any>,
    ExtentThunk<Any> {

    override fun invoke(listener: Any) {
        when(type) {
            0 -> DefaultAnalyticsCollector.p((owner as AnalyticsListener.EventTime), (payload as DecoderCounters), (listener as AnalyticsListener));
            else -> {
                var updateDemands = (owner as BehaviorBuilder<Any>)
                var updater = (payload as Behavior<*>)
                // A fresh list on each call means demands from the previous run are dropped; if
                // dynamicDemandLinks is null the list stays empty and the behavior ends up with no
                // dynamic demands.
                var dynamicDemands = mutableListOf<Demandable>();
                updateDemands.dynamicDemandLinks?.invoke(listener, dynamicDemands);
                updater.setDynamicDemands(dynamicDemands);
            };
        }
    }

    override fun onNotificationReceived(parameter: Any?) {
        // Casts owner, payload and parameter; any other types throw ClassCastException.
        ShadowfaxFCMNotificationModule.onNotificationFiltered(
            (owner as ShadowfaxFCMNotificationFilter),
            (payload as ShadowfaxFCMNotificationModule),
            (parameter as RemoteMessage)
        )
    }
}
