/*
 * Tells each registered force-fetch listener that the forced fetch finished, then clears the list.
 * A listener therefore hears one finish and must register again. Holding the list's lock keeps
 * other synchronized users from changing it meanwhile.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;

/** Notify force fetch finished. */
public final class ForceFetchFinishedNotifier implements Runnable {
    public final ConfigManagerImpl configManager;
    public ForceFetchFinishedNotifier(ConfigManagerImpl configManager) {
        this.configManager = configManager;
    }
    @Override
    public final void run() {
        synchronized (configManager.forceFetchListeners) {
            for (ConfigManagerForceFetchListener l : configManager.forceFetchListeners) {
                l.onForceFetchFinished();
            }
            configManager.forceFetchListeners.clear();
        }
    }
}
