/*
 * Supplies the ad unit, tab index and start index used to find the shared Taboola manager. The
 * extension's lambda returns null when the ad unit is null, or the start index is null or
 * negative. Otherwise it calls TaboolaHelper.getManager on each invocation.
 */
package com.yahoo.mobile.client.android.abu.common.ad

import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig.TaboolaAdUnit
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper.TaboolaStreamAdManager

interface TaboolaStreamAdProvider {
    val taboolaStartIndex: Int?

    val taboolaTabIndex: Int?

    val taboolaAdUnit: TaboolaAdUnit?
}

// The manager is looked up each time the returned function is invoked
fun TaboolaStreamAdProvider.taboolaStreamAdManager(): () -> TaboolaStreamAdManager? = {
    taboolaAdUnit?.let { adUnit ->
        taboolaStartIndex?.takeIf { it >= 0 }?.let { index ->
            TaboolaHelper.getManager(
                taboolaAdUnit = adUnit,
                tabIndex = taboolaTabIndex,
                startIndex = index
            )
        }
    }
}
