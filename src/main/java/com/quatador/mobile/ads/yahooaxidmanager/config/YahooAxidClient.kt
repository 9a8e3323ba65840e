package com.quatador.mobile.ads.yahooaxidmanager.config

import com.quatador.mobile.ads.yahooaxidmanager.model.AxidMap

/**
 * Told once per guid when every axid the config asks for has been generated.
 */
internal interface YahooAxidClient {
    fun onAxidComplete(consentUserGuid: String, axidMap: AxidMap)
}
