/*
 * Runnable that passes one fetch error to every registered event listener. It holds the list's
 * lock throughout, so registerListener from other threads waits until all listeners have been
 * told.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import java.util.ArrayList;

/** Tells the registered listeners that a fetch failed. */
public final class ConfigSetupErrorNotifier implements Runnable {
	public final ConfigManagerImpl configManager;
	public final ConfigManagerError error;

	public ConfigSetupErrorNotifier(ConfigManagerImpl configManager, ConfigManagerError error) {
		this.configManager = configManager;
		this.error = error;
	}

	@Override
	public final void run() {
		synchronized (configManager.eventListeners) {
			// Loops over a copy, so a listener that registers another one during onError causes no
			// ConcurrentModificationException. The newly registered listener is not told this
			// error.
			for (ConfigManagerEventListener l : new ArrayList<>(configManager.eventListeners)) {
				l.onError(error);
			}
		}
	}
}
