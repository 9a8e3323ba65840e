package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

/** A player's input, position (ms) and mute state, taken to restore the same video in a new player. */
public class YVideoState {
    public final InputOptions inputOptions;
    public final long position;
    public final boolean muted;

    public YVideoState(InputOptions inputOptions, long position, boolean muted) {
        this.inputOptions = inputOptions;
        this.position = position;
        this.muted = muted;
    }
}
