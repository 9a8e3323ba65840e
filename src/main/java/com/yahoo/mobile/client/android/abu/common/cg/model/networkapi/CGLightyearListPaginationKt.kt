/*
 * Builds pagination state from a JSON page-info object; a missing hasNextPage reads as false, so
 * no next request is produced.
 */
@file:JvmName("CGLightyearListPaginationKt")

package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import org.json.JSONObject

fun JSONObject.toCGLightyearListPagination(): CGLightyearListPagination? {

    return CGLightyearListPagination(
        hasNextPage = this.optBoolean("hasNextPage", false),
        endCursor = this.optStringNullable("endCursor")
    )
}
