package com.dratemex.mobile.client.android.player.listeners;

/** Quality-of-service events of playback: buffering. */
public interface QoSEventListener {
    default void onBufferStart() {
    }
}
