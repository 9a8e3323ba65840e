package com.yahoo.android.yconfig.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /** The buckets of the experiments in the original snapshot. */
    public List<String> getOriginalBuckets() {
        return buckets(originalSnapshot);
    }

    public List<String> getLatestBuckets() {
        return buckets(latestSnapshot);
    }

    /** The buckets the user is tested in now (the latest snapshot's). */
    public Set<String> getTestPP() {
        return new HashSet<>(buckets(latestSnapshot));
    }

    private static List<String> buckets(ExperimentsDataStore store) {
        return store == null ? new ArrayList<>() : new ArrayList<>(store.getExperimentsMetaInfo().values());
    }
}
