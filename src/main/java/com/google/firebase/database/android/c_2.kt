/*
 * Serves two callbacks from one pair of captured objects: as a Deferred handler it forwards an
 * executor, a token listener and the provider to AndroidAppCheckTokenProvider.d, and as a graph
 * thunk it derives a consent hash. Which interface is invoked decides how `a` and `b` are cast, so
 * an instance only works in the role its constructor arguments fit.
 */
package com.google.firebase.database.android

import behaviorgraph.ExtentThunk
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentExtent
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.util.concurrent.ExecutorService

// Holds two captured objects; which ones depends on the interface being invoked.
class c_2(
    @JvmField val a: Any?,
    @JvmField val b: Any?) : Deferred.DeferredHandler<Any?>, ExtentThunk<LiveIntentExtent> {

    override fun handle(provider: Provider<Any?>?) {
        AndroidAppCheckTokenProvider.d(a as ExecutorService, b as TokenProvider.TokenChangeListener, provider)
    }

    override fun invoke(extent: LiveIntentExtent) {
        val globalExtent = a as GlobalExtent
        val liveIntentExtent = b as LiveIntentExtent
        val consentRecordValue = globalExtent.currentUserConsentRecord.value() as ConsentRecord?
        if (consentRecordValue == null) {
            liveIntentExtent.consentHash.update(null)
        } else {
            liveIntentExtent.consentHash.update(YahooAxidUtils.getConsentRecordHash(consentRecordValue))
        }
    }
}
