package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model

/**
 * Remote config of one GAM ad unit, read from JSON by field name: whether prebid header bidding
 * runs for it, its prebid request timeout and auto refresh time, and its prebid config id. A
 * missing key stays null, and the loader keeps its own value then.
 */
data class RemoteAdUnitConfig(
    val enablePrebid: Boolean? = null,
    val requestTimeout: Int? = null,
    val autoRefreshTime: Int? = null,
    val configId: String? = null
)
