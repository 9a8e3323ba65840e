/*
 * Holds app-wide state as behavior-graph resources: SDK configuration, site, consent records,
 * login status and advertising-id details. Other extents, such as LiveIntentExtent, demand these
 * resources. One behavior turns the sdkInitialization moment into sdkInitialized and site, and
 * schedules the periodic timer. A second behavior applies each consent record change to the
 * current record, the map keyed by guid, and the login flag. No behavior in this class supplies
 * timerTick, aaidFetchComplete, aaid or isLimitedAdTrackingEnabled.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.privacy.ConsentRecord

class GlobalExtent(graph: Graph) : Extent<GlobalExtent>(graph) {
    val timerTick = moment()
    val sdkInitialization = typedMoment<YahooAxidConfig>()


    val sdkInitialized: State<Boolean> = state(false)
    val site: State<String?> = state(null)

    val currentUserConsentRecord = state<ConsentRecord?>(null)
    val currentUserConsentRecordChange = typedMoment<ConsentRecord>()
    val consentRecords = state(HashMap<String, ConsentRecord>())
    val userIsLoggedIn = state(false)

    val aaidFetchComplete: State<Boolean> = state(false)
    val aaid: State<String?> = state(null)
    val isLimitedAdTrackingEnabled: State<Boolean?> = state(null)

    init {
        behavior()
            .supplies(sdkInitialized, site)
            .demands(sdkInitialization)
            .runs {
                // Returns without changing anything when the moment carries no config.
                val config = sdkInitialization.value ?: return@runs
                sdkInitialized.update(true)
                site.update(config.appSite)
                // The periodic timer starts once, when the SDK first becomes initialized.
                if (sdkInitialized.justUpdatedTo(true)) {
                    sideEffect { Global.instance.schedulePeriodicTimer() }
                }
            }

        behavior()
            .supplies(consentRecords, currentUserConsentRecord, userIsLoggedIn)
            .demands(currentUserConsentRecordChange)
            .runs {
                val record = currentUserConsentRecordChange.value ?: return@runs
                currentUserConsentRecord.update(record)
                // The map is copied before the record is put, so the previous value object is
                // never mutated. Records without a guid are not stored. A later record with the
                // same guid replaces the earlier one.
                record.guid?.let { guid -> consentRecords.update(HashMap(consentRecords.value).apply { put(guid, record) }) }
                // Login status comes only from whether the latest record has a guid.
                userIsLoggedIn.update(record.guid != null)
            }
    }
}
