/*
 * Shared base for the publish tasks. It fixes the snapshot, its timestamp and the target ad
 * session ids when the task is built.
 */
package com.iab.omid.library.yahooinc1.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

// Task carrying a state snapshot for a set of ad session ids
public abstract class SnapshotTask extends AsyncStateTask
{
    protected final HashSet<String> adSessionIds;
    protected final long timestamp;
    protected final JSONObject snapshot;

    public SnapshotTask(AsyncStateTask.StateProvider dataProvider, HashSet<String> adSessionIds,
               JSONObject jsonData, long timestamp)
    {
        super(dataProvider);
        // Copied so that later changes to the caller's set cannot change which sessions receive
        // this snapshot.
        this.adSessionIds = new HashSet<>(adSessionIds);
        this.snapshot = jsonData;
        this.timestamp = timestamp;
    }

}
