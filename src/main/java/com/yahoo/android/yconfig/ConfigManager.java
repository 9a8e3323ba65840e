package com.yahoo.android.yconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

/**
 * Remote config: fetches the config of the app and of each registered sdk from a configurable
 * endpoint, caches it on disk and serves typed reads through {@link Config}.
 */
public abstract class ConfigManager {

    @NonNull
    public static ConfigManager getInstance(@NonNull Context context) {
        return ConfigManagerImpl.getInstance(context);
    }

    /** Config of the app's own domain (its package name). */
    public abstract Config getAppConfig();

    public abstract Config getDomainConfig(String domain);

    public abstract ConfigManager registerSdkIntoYconfig(String sdkName, String sdkVersion);

    public abstract void setExperimentationEnabled(boolean enabled);

    public abstract void setEnvironment(Environment environment);

    public abstract void setIsDebug(boolean debug);

    public abstract void setFilterData(String key, String value);

    public abstract void registerListener(ConfigManagerEventListener listener);

    public abstract void setup();

    public abstract void forceRefresh(ConfigManagerForceFetchListener listener);

    public abstract void activityStart();

    public abstract void activityStop();
}
