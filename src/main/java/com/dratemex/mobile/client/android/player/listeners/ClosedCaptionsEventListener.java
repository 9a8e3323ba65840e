package com.dratemex.mobile.client.android.player.listeners;

/** Closed-caption events of playback. */
public interface ClosedCaptionsEventListener {
}
