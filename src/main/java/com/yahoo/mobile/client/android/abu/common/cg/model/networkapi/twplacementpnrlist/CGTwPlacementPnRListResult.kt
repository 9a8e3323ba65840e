/*
 * Data holder for the list of assets parsed from a placement response.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.twplacementpnrlist

import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAsset

data class CGTwPlacementPnRListResult(
        val items: List<CGAsset>
)
