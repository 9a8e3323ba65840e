package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

/**
 * The stored LiveRamp id sets, keyed by user guid. Stored as Gson JSON under
 * LiveRampExtent.LIVE_RAMP_ID_SETS_KEY.
 */
data class LiveRampIdSetCollection(var idSets: HashMap<String, LiveRampIdSet>)
