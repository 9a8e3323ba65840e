/*
 * Supplies an ad unit path string, and the news stream reuses the default one.
 */
package com.yahoo.mobile.client.android.newsabu.ads.smads

object SponsoredMomentAdsManager {

    fun getDefaultAdUnit() = "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID"

    fun getNewsStreamAdUnit() = getDefaultAdUnit()
}
