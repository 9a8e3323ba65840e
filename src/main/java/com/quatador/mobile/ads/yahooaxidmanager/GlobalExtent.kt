package com.quatador.mobile.ads.yahooaxidmanager

import androidx.activity.compose.a_2
import androidx.compose.ui.graphics.colorspace.f_2
import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.privacy.ConsentRecord

/**
 * SDK-wide state shared by the feature extents. Each behavior below is the only supplier of the
 * resources it lists.
 */
internal class GlobalExtent(graph: Graph) : Extent<GlobalExtent>(graph) {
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
        // sdkInitialized and site change only when sdkInitialization fires with a config.
        behavior()
            .supplies(sdkInitialized, site)
            .demands(sdkInitialization)
            .runs(a_2(this, 2))

        // The consent record, the record map and the login flag all update from one consent-change
        // moment.
        behavior()
            .supplies(consentRecords, currentUserConsentRecord, userIsLoggedIn)
            .demands(currentUserConsentRecordChange)
            .runs(f_2(this))
    }
}
