package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

/** The track selector paired with the custom ABR (SwitchManager) selection factory. */
class CustomAbrTrackSelector(trackSelectionFactory: ExoTrackSelection.Factory) :
        DefaultTrackSelector(DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory)
