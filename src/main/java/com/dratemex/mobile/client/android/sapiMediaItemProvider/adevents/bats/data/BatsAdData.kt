package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

/** The parameters one ad event reports, keyed by the analytics key names (a value may be absent). */
interface BatsAdData {
    fun toParamsMap(): Map<String, Any?>
}
