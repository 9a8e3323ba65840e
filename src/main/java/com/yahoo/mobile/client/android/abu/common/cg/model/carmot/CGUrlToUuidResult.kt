/*
 * Pairs an asset's UUID with its type, both kept as plain strings.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

data class CGUrlToUuidResult(val assetUuid: String, val assetType: String)
