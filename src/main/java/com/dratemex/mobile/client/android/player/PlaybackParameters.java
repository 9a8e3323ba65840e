/*
 * Immutable speed holder, compared by exact float value; the no-argument constructor gives speed
 * 1.
 */
package com.dratemex.mobile.client.android.player;

/** The playback speed of a player; 1 is normal speed. */
public class PlaybackParameters {
    public final float speed;

    public PlaybackParameters() {
        this(1f);
    }

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean equals(Object o) {
        // Exact float comparison, so 1.0f and 1.0000001f count as different.
        return o instanceof PlaybackParameters && ((PlaybackParameters) o).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(speed);
    }
}
