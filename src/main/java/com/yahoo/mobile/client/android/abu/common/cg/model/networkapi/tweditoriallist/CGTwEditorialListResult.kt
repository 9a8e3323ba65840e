/*
 * Holds the assets parsed from one editorial list response, kept in response order.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.tweditoriallist

import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAsset

data class CGTwEditorialListResult(
    val items: List<CGAsset>
)
