/*
 * Tag 0 passes an event time and a playback exception to a collector method. Any other tag
 * restores cached LiveIntent ids into the extent. The restore is tried at most once per extent,
 * after the SDK is initialized and a consent record exists, because cacheLoaded is set before
 * storage is read. Stored JSON is accepted only when its digest equals the extent's current id
 * hash.
 */
package com.google.android.exoplayer2.analytics

import android.content.SharedPreferences

import behaviorgraph.ExtentThunk

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.util.ListenerSet
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentExtent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.privacy.ConsentRecord

class LiveIntentStateThunk(val first: Any, val second: Any, val tag: Int)
    : ListenerSet.Event<Any>, ExtentThunk<Any> {

    override fun invoke(listener: Any) {
        when (tag) {
            0 -> DefaultAnalyticsCollector.K(first as AnalyticsListener.EventTime, second as PlaybackException, listener as AnalyticsListener)
            else -> {
                val globalExtent = first as GlobalExtent
                val extent = second as LiveIntentExtent
                // Restores the stored LiveIntent ids once consent is known, if their digest still matches.
                if (globalExtent.sdkInitialized.value() as Boolean && !extent.cacheLoaded.value()) {
                    val record = globalExtent.currentUserConsentRecord.value() as ConsentRecord?
                    if (record != null) {
                        // This is set before the storage check, so the load is not retried even
                        // when local storage access is refused or nothing matches.
                        extent.cacheLoaded.update(true)
                        if (record.isLocalStorageAccessAllowed()) {
                            val hashDigest = extent.idHash.value()
                            if (!hashDigest.isNullOrEmpty()) {
                                val sharedPreferences: SharedPreferences? = Global.getInstance().sharedPreferences
                                // A missing preferences object or key gives an empty string. Gson
                                // returns null for empty input, and the next check skips a null
                                // result.
                                val json = sharedPreferences?.getString("com.yahoo.axidManager.li", null) ?: ""
                                val idSet = Gson().fromJson(json, LiveIntentIdSet::class.java)
                                if (idSet != null && idSet.hashDigest == hashDigest) {
                                    extent.idSet.update(idSet)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
