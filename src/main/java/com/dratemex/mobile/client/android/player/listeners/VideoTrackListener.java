package com.dratemex.mobile.client.android.player.listeners;

/** Video track changes of playback. */
public interface VideoTrackListener {
}
