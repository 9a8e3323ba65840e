package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/** Told when playback reaches timed cues. */
public interface CueListener {
    void onCueEnter(List<Cue> cues, long positionMs);
}
