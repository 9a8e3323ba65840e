package com.yahoo.android.yconfig;

/** Outcome of one {@link ConfigManager#forceRefresh}. */
public interface ConfigManagerForceFetchListener {
    void onForceFetchSuccess();

    void onForceFetchFinished();

    void onForceFetchError(ConfigManagerError error);
}
