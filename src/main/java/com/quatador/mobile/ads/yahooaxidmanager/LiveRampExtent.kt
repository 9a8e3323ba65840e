/*
 * Holds the ID-set state of a behavior graph extent: feature flags and tuning values, the cached
 * sets, one child extent per consent guid, and the merged collection. The behaviors run in a
 * chain. featureEnabled comes from both flags. LiveRampIdSetLoader supplies the cached sets and
 * the check flag. Users are created only after that check. The last behavior merges the cached
 * sets with each user's set into idSets and persists the result. Each user's idSet is linked
 * dynamically, so a change in any user's set re-runs the merge.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSetCollection
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils

import kotlin.random.Random

open class LiveRampExtent(
    graph: Graph,
    globalExtent: GlobalExtent
): Extent<LiveRampExtent>(graph) {

    val idSets: State<LiveRampIdSetCollection?> = state(null)

    val cachedIdSetsChecked: State<Boolean> = state(false)
    val cachedIdSets: State<LiveRampIdSetCollection?> = state(null)

    val users: State<List<LiveRampUserExtent>> = state(emptyList())
    val currentUser: State<LiveRampUserExtent?> = state(null)

    val featureEnabledSdkConfig: State<Boolean> = state(false)
    val featureEnabledRemoteConfig: State<Boolean> = state(true)

    /**
     * True only when both config flags are true; the SDK flag defaults to false, so the feature
     * starts off.
     */
    val featureEnabled: State<Boolean> = state(false)
    val dropEnvelopesOnConsentRefresh: State<Boolean> = state(false)
    val noConsentExpirationTime: State<Long> = state(86400000L)
    val envelopesUnavailableExpirationTime: State<Long> = state(86400000L)
    val envelopesUnavailableStatusCodes: State<List<Int>> = state(LiveRampUtils.DEFAULT_ENVELOPES_UNAVAILABLE_STATUS_CODES)
    val envelopesExpirationTime: State<Long> = state(1209600000L)

    val controlRampIdBucketSizePercent: State<Double> = state(0.02)
    val controlPairIdBucketSizePercent: State<Double> = state(0.02)
    val retryTimes: State<List<Double>> = state(LiveRampUtils.DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS)

    init {
        behavior()
            .supplies(featureEnabled)
            .demands(featureEnabledRemoteConfig, featureEnabledSdkConfig)
            .runs {
                featureEnabled.update(featureEnabledSdkConfig.value && featureEnabledRemoteConfig.value)
            }

        // envelopesExpirationTime is an order-only demand: the loader can read its value, but a
        // change to it does not trigger the loader.
        behavior()
            .supplies(cachedIdSetsChecked, cachedIdSets)
            .demands(didAdd, globalExtent.sdkInitialized, featureEnabled, envelopesExpirationTime.order())
            .runs(
                LiveRampIdSetLoader (globalExtent, this,
                graph)
            )

        behavior()
            .supplies(users, currentUser)
            .demands(globalExtent.currentUserConsentRecord, cachedIdSetsChecked)
            .runs {
                // Adds at most one user extent per guid, then makes the consent record's user current.
                val guid = globalExtent.currentUserConsentRecord.value?.guid
                // Waits for the cache check and for a consent guid. A new guid adds a child extent
                // whose lifetime is tied to this one; a known guid only becomes current. Earlier
                // users stay in the list.
                if (cachedIdSetsChecked.value && guid != null) {
                    var currentUsers = users.value
                    if (currentUsers.none { it.guid == guid }) {
                        val newUser = LiveRampUserExtent(graph, guid)
                        addChildLifetime(newUser)
                        newUser.addToGraph()
                        currentUsers = currentUsers + newUser
                    }
                    currentUser.update(currentUsers.firstOrNull { it.guid == guid })
                    users.update(currentUsers)
                }
            }

        behavior()
            .supplies(idSets)
            .demands(cachedIdSets, cachedIdSetsChecked, users)
            .dynamicDemands(listOf(users), links = { extent, demands -> extent.users.value.forEach { demands.add(it.idSet) } })
            .runs {
                if (cachedIdSetsChecked.value) {
                    // Starts from the cached sets on the event the check completes, later from a copy
                    // of idSets; each user's non-null id set replaces the entry of its guid.
                    val collection = if (cachedIdSetsChecked.justUpdated) {
                        cachedIdSets.value ?: LiveRampIdSetCollection(HashMap())
                    } else {
                        LiveRampIdSetCollection(HashMap(idSets.value?.idSets ?: HashMap()))
                    }
                    // A user whose idSet is null leaves that guid's earlier entry in place.
                    users.value.forEach { user -> user.idSet.value?.let { collection.idSets[user.guid] = it } }
                    idSets.update(collection)
                    // The save runs only in an event where idSets actually took a new value.
                    if (idSets.justUpdated) {
                        // Saved only when the current consent record allows local storage; the key is
                        // the one LiveRampIdSetLoader reads.
                        sideEffect {
                            if (globalExtent.currentUserConsentRecord.value?.isLocalStorageAccessAllowed() == true) {
                                Global.instance.getSharedPreferences()?.edit()
                                    ?.putString(LIVE_RAMP_ID_SETS_KEY, Gson().toJson(idSets.value))?.apply()
                            }
                        }
                    }
                }
            }
    }

    /**
     * Returns a uniform draw in [0, 1); it is open so a subclass can replace the draw.
     */
    open fun bucketAssignmentRandomNumber() : Double {
        return Random.nextDouble()
    }

    companion object {
        val TAG = "LiveRampExtent"
        /**
         * Changing this key leaves collections saved under the old key unread.
         */
        const val LIVE_RAMP_ID_SETS_KEY = "com.yahoo.axidManager.lr"
    }
}
