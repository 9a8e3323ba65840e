package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet

/**
 * Stores the new LiveIntent id set in shared preferences (the key the cached-ids behavior reads),
 * only when the current consent record allows local storage; a null id set removes the stored one.
 */
class LiveIntentIdSetSideEffect(
    val globalExtent: GlobalExtent,
    val idSet: LiveIntentIdSet?
) : ExtentThunk<LiveIntentExtent> {
    override fun invoke(extent: LiveIntentExtent) {
        val editor = Global.instance.getSharedPreferences()?.edit() ?: return
        if (idSet == null) {
            editor.remove(LiveIntentExtent.LIVE_INTENT_DATA_KEY).apply()
        } else if (globalExtent.currentUserConsentRecord.value()?.isLocalStorageAccessAllowed() == true) {
            editor.putString(LiveIntentExtent.LIVE_INTENT_DATA_KEY, Gson().toJson(idSet)).apply()
        }
    }
}
