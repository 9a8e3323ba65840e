package com.yahoo.android.yconfig;

/** Told when setup has finished, when new config has been loaded, and of errors. */
public interface ConfigManagerEventListener {
    void onSetupFinished();

    void onLoadExperiments();

    void onError(ConfigManagerError error);
}
