package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType

/**
 * The player's view changed its experience: experienceMode is an [ExperienceMode.mode];
 * experienceType and experienceName, when given, replace those of the media item.
 */
class ExperienceUpdateEvent(
    val experienceMode: String,
    val experienceType: String?,
    val experienceName: String?
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.EXPERIENCE_UPDATE.name

    /** How the player is presented. */
    enum class ExperienceMode(val mode: String) {
        WINDOWED_EXP_MODE("windowed"),
        LIGHT_BOX_EXP_MODE("lightbox")
    }
}
