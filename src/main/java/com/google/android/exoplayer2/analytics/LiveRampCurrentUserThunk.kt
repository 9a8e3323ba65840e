/*
 * invoke branches on type: 0 forwards event time, load info and media data to
 * DefaultAnalyticsCollector.f. Any other type keeps the extent's user list and current user in
 * step with the guid of the current consent record, reading globalExtent as the GlobalExtent and
 * graph as the Graph.
 */
package com.google.android.exoplayer2.analytics

import behaviorgraph.ExtentThunk
import behaviorgraph.Graph
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.util.ListenerSet
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampUserExtent

// Type 0 forwards an analytics event; any other type selects the current LiveRamp user.
class LiveRampCurrentUserThunk(
    @JvmField val owner: Any?,
    @JvmField val type: Int,
    @JvmField val globalExtent: Any?,
    @JvmField val graph: Any?
) : ListenerSet.Event<Any>,
    ExtentThunk<Any> {

    override fun invoke(listener: Any) {
        when(type) {
            0 -> DefaultAnalyticsCollector.f((owner as AnalyticsListener.EventTime), (globalExtent as LoadEventInfo), (graph as MediaLoadData), (listener as AnalyticsListener));
            else -> {
                listener as LiveRampExtent;
                var user = owner as LiveRampExtent;
                var globalExtent = globalExtent as GlobalExtent;
                // Nothing changes until cached id sets have been checked, and a null guid leaves
                // both users and currentUser as they were.
                if(user.cachedIdSetsChecked.value()) {
                    var guid = globalExtent.currentUserConsentRecord.value()?.guid;
                    var currentUsers = user.users.value();
                    if(guid != null) {
                        // Example: users [A, B] and guid C give a new user C, attached as a child
                        // lifetime before addToGraph. That leaves users as [A, B, C] and
                        // currentUser as C.
                        if(currentUsers.none({ u -> u.guid.equals(guid) })) {
                            var newUser = LiveRampUserExtent(graph as Graph, guid);
                            user.addChildLifetime(newUser);
                            newUser.addToGraph();
                            currentUsers = currentUsers.plus(newUser);
                        }
                        var currentUser = currentUsers.firstOrNull({ u -> u.guid.equals(guid) } );
                        user.currentUser.update(currentUser);
                        user.users.update(currentUsers);
                    }
                }
            };
        }
    }
}
