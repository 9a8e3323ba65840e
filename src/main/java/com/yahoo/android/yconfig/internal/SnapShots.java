package com.yahoo.android.yconfig.internal;

/**
 * The original snapshot is the config the session started with; the latest one is the last
 * config fetched.
 */
public final class SnapShots {
    private volatile ExperimentsDataStore originalSnapshot;
    private volatile ExperimentsDataStore latestSnapshot;

    public ExperimentsDataStore getOriginalSnapshot() {
        return originalSnapshot;
    }

    public ExperimentsDataStore getLatestSnapshot() {
        return latestSnapshot;
    }

    public void setOriginalSnapshot(ExperimentsDataStore snapshot) {
        originalSnapshot = snapshot;
    }

    public void setLatestSnapshot(ExperimentsDataStore snapshot) {
        latestSnapshot = snapshot;
    }
}
