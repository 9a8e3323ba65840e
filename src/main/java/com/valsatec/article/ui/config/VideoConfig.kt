/*
 * Immutable video settings: by default videos autoplay under the AUTO_PLAY_WIFI rule, start muted
 * and open in the LIGHT_BOX experience named article, with docking and picture in picture off; the
 * Builder copies the value on each setter.
 */
package com.valsatec.article.ui.config

import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.valsatec.article.ui.enums.VideoExperienceType

/**
 * How article videos play: autoplay rule, sound, docking, picture in picture and the player experience.
 */
data class VideoConfig(
    val autoPlay: NetworkAutoPlayConnectionRule.Type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI,
    val muteVideo: Boolean = true,
    val videoDockingEnabled: Boolean = false,
    val pictureInPictureEnabled: Boolean = false,
    val experienceType: VideoExperienceType = VideoExperienceType.LIGHT_BOX,
    val experienceName: String = "article",
    val customOptionsMap: Map<String, String> = emptyMap()
) {
    /**
     * experienceName and customOptionsMap have no setter here, so a config built this way always
     * carries "article" and an empty map.
     */
    class Builder {
        private var config = VideoConfig()

        fun autoPlay(autoPlay: NetworkAutoPlayConnectionRule.Type) = apply { config = config.copy(autoPlay = autoPlay) }
        fun muteVideo(mute: Boolean) = apply { config = config.copy(muteVideo = mute) }
        fun videoDockingEnabled(enabled: Boolean) = apply { config = config.copy(videoDockingEnabled = enabled) }
        fun pictureInPictureEnabled(enabled: Boolean) = apply { config = config.copy(pictureInPictureEnabled = enabled) }
        fun experienceType(type: VideoExperienceType) = apply { config = config.copy(experienceType = type) }
        fun build() = config
    }
}
