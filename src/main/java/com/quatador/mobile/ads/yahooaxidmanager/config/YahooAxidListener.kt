package com.quatador.mobile.ads.yahooaxidmanager.config

import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError

/**
 * Told once per guid when the axid of one ad network is ready, or why it could not be had.
 */
interface YahooAxidListener {
    fun onAxidComplete(consentUserGuid: String, axid: String)

    fun onAxidError(consentUserGuid: String, error: UPSError)
}
