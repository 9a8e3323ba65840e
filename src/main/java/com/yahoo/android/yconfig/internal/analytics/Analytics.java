/*
 * Declares the reporting surface the config sdk talks to. An implementation supplies device,
 * advertising and android ids and the bcookie, keeps batch and global parameters, and logs
 * data-received, bad-cache and generic events. The experiments the user is tested in can be passed
 * either as a set of names or as a whole data store.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ExperimentsDataStore;

import java.util.Map;
import java.util.Set;

/** Where the config sdk reports its fetches and the experiments the user is in. */
public abstract class Analytics {
    public static final String EXP_BATCH_PARAM_NAME = "_t";
    public static final String PARAM_DETAIL = "detail";

    public abstract void setTestBatchParams(Set<String> activeExperiments);

    public abstract void setTestBatchParams(ExperimentsDataStore data);

    public abstract String getAdvertiserID();

    public abstract String getAndroidID();

    public abstract String getBcookie(Context context);

    public abstract String getDeviceID();

    public abstract void removeGlobalParameterWithKey(String key);

    public abstract void logDataReceivedEvent(int code, long time, Map<String, Object> map);

    public abstract void logBadCacheEvent(int code, Map<String, Object> map);

    public abstract void logEvent(String eventName, Map<String, Object> actionParams);

    public abstract void setBatchParams(String batchName, String batchValue);
}
