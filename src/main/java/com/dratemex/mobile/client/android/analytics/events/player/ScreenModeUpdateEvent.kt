/*
 * Records the screen mode a player's view moved to.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

/** The player's view went to screenMode. */
class ScreenModeUpdateEvent(val screenMode: ScreenModeE) : TelemetryEvent() {
    /**
     * Reports SCREEN_MODE_UPDATE by name.
     */
    override fun type(): String = TelemetryEventType.SCREEN_MODE_UPDATE.name
}
