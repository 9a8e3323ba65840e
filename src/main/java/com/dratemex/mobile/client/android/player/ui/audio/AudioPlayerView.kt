package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView

/** A player view for sound only: its player plays the audio of the media set on it. */
open class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UnifiedPlayerView(context, attrs, defStyleAttr) {

    init {
        playbackUseCase = PlaybackUseCase.AUDIO
    }
}
