/*
 * Wraps the nullable status of a live video event.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

data class CGLiveEventInfo(
    val status: CGVideoLiveEventStatus?
)
