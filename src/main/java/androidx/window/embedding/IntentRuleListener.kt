/*
 * Casts one untyped reference on each call so it can serve as a deferred-provider handler, a
 * refresh listener and an intent predicate over an ActivityRule's filters. It also serves as an
 * extent thunk that sets a LiveIntentExtent's next refresh time: after a new ID set it schedules
 * against the set's expiration, and after a failed fetch it uses the retry delay table.
 */
package androidx.window.embedding

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import behaviorgraph.ExtentThunk
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentExtent
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment

class IntentRuleListener(
    @JvmField val intentPredicate: Any?,
) : androidx.window.extensions.core.util.function.Predicate<Intent>,
    Deferred.DeferredHandler<Any?>,
    ExtentThunk<LiveIntentExtent>,
    SwipeRefreshLayout.OnRefreshListener {
    override fun handle(provider: Provider<Any?>) {
        AndroidAuthTokenProvider.handleDeferredProvider(intentPredicate as AndroidAuthTokenProvider, provider)
    }

    override fun invoke(extent: LiveIntentExtent) {
        val owner = intentPredicate as LiveIntentExtent
        // A new ID set wins, so the failure branch runs only if the ID set was not updated in the
        // same event.
        if (owner.idSet.justUpdated()) {
            val idSet = owner.idSet.value()
            if (idSet != null) {
                // Example: expiration 10000, now 4000 and fraction 0.8 give remaining 6000 and a
                // refresh time of 8800.
                if (idSet.expiration > owner.graph.currentEvent!!.timestamp) {
                    val remaining = idSet.expiration - owner.graph.currentEvent!!.timestamp
                    val now = owner.graph.currentEvent!!.timestamp.toDouble()
                    // refresh after the configured fraction of the remaining lifetime
                    owner.refreshTime.update((owner.refreshFraction.value().toDouble() * remaining + now).toLong())
                } else {
                    // An expiration equal to or before the current timestamp, like a missing set
                    // below, schedules the refresh for the current event time.
                    owner.refreshTime.update(owner.graph.currentEvent!!.timestamp)
                }
            } else {
                owner.refreshTime.update(owner.graph.currentEvent!!.timestamp)
            }
        } else if (owner.fetchFailed.justUpdated()) {
            val timestamp = owner.graph.currentEvent!!.timestamp
            val delays = owner.retryDelays.value()
            // delays are in seconds, picked by attempt and clamped to the last entry
            val next = if (delays.isNotEmpty()) {
                // Example: delays [5, 30, 60] with retryCount 2 picks index 1, so the refresh
                // comes 30000 ms after the timestamp; retryCount 5 clamps to index 2, which gives
                // 60000 ms.
                timestamp + (delays[Math.min(owner.retryCount.value().toInt() - 1, delays.size - 1)].toDouble() * 1000).toLong()
            } else {
                timestamp
            }
            owner.refreshTime.update(next)
        }
    }

    override fun onRefresh() {
        TabFragment.handleRefresh(intentPredicate as TabFragment)
    }

    override fun test(intent: Intent): Boolean = (intentPredicate as ActivityRule).filters.any {
        it.matchesIntent(intent)
    }
}
