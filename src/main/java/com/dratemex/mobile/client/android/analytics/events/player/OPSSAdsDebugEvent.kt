package com.dratemex.mobile.client.android.analytics.events.player

/** An OPSS debug event of the ads flow: [adsEvenetname] names the ad event, shown in the overlay. */
class OPSSAdsDebugEvent(val adsEvenetname: String) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OPSS.name
}
