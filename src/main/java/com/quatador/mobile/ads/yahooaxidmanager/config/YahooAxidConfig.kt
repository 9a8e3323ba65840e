package com.quatador.mobile.ads.yahooaxidmanager.config

/**
 * What one caller of YahooAxidManager asks for: the ad networks whose axid it wants (one listener
 * each; a network without a listener is not requested), the site it reports, and the guids to
 * fetch for (the current account's guid is added when the list is empty).
 */
class YahooAxidConfig(
    msAxidListener: YahooAxidListener? = null,
    dv360AxidListener: YahooAxidListener? = null,
    ydspAxidListener: YahooAxidListener? = null,
    taboolaAxidListener: YahooAxidListener? = null,
    val appSite: String? = null,
    val guidList: MutableList<String> = mutableListOf(),
) {
    val yahooGamAxidListener: YahooAxidListener? = msAxidListener
    val yahooDv360AxidListener: YahooAxidListener? = dv360AxidListener
    val yahooYdspAxidListener: YahooAxidListener? = ydspAxidListener
    val yahooTaboolaAxidListener: YahooAxidListener? = taboolaAxidListener

    internal var yahooAxidClient: YahooAxidClient? = null

    val shouldRequestGamAxid: Boolean get() = yahooGamAxidListener != null
    val shouldRequestDv360Axid: Boolean get() = yahooDv360AxidListener != null
    val shouldRequestYdspAxid: Boolean get() = yahooYdspAxidListener != null
    val shouldRequestTaboolaAxid: Boolean get() = yahooTaboolaAxidListener != null

    /** Per guid: whether each listener has been told, so it is told once. */
    val isGamAxidCompleteGenerated = HashMap<String, Boolean>()
    val isDv360AxidCompleteGenerated = HashMap<String, Boolean>()
    val isYdspAxidCompleteGenerated = HashMap<String, Boolean>()
    val isTaboolaAxidCompleteGenerated = HashMap<String, Boolean>()
    val isAllRequestedAxidCompleteGenerated = HashMap<String, Boolean>()
}
