package com.dratemex.mobile.client.android.player.listeners;

/** Told when the audio tracks of the stream are known. */
public interface MultiAudioTrackListener {
    void onMultiAudioTrackAvailable();
}
