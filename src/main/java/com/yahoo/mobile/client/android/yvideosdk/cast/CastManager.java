package com.yahoo.mobile.client.android.yvideosdk.cast;

import java.util.concurrent.CopyOnWriteArraySet;

/** The app-wide cast session state and its listeners. */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();

    private final CopyOnWriteArraySet<CastPlaybackListener> castPlaybackListeners = new CopyOnWriteArraySet<>();
    private boolean connected;

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void addCastPlaybackListener(CastPlaybackListener listener) {
        if (listener != null) {
            castPlaybackListeners.add(listener);
        }
    }

    /** True while a cast session is up; without a cast framework session there is none. */
    public boolean isConnected() {
        return connected;
    }
}
