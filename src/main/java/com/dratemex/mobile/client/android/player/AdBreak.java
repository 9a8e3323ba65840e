package com.dratemex.mobile.client.android.player;

/**
 * A live ad break as announced in the stream's ID3 text frames (JSON, read by
 * {@link com.dratemex.mobile.client.android.player.util.LiveAdBreakParser}). An unparsable frame
 * gives an empty break.
 */
public class AdBreak {
    public AdBreak() {
    }
}
