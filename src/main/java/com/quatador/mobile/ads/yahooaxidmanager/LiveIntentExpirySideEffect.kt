package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk

/**
 * Removes the stored LiveIntent id set once it has expired or the consent record changed.
 */
class LiveIntentExpirySideEffect : ExtentThunk<LiveIntentExtent> {
    override fun invoke(extent: LiveIntentExtent) {
        Global.instance.getSharedPreferences()?.edit()?.remove(LiveIntentExtent.LIVE_INTENT_DATA_KEY)?.apply()
    }
}
