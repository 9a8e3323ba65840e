/*
 * Runnable that tells each force-fetch listener of success, in the order they were added. It holds
 * the list's lock throughout, so forceRefresh cannot add to the list mid-loop.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;

/** Tells the force-fetch listeners that the forced fetch succeeded. */
public final class AccountImpl implements Runnable {
	public final ConfigManagerImpl configManager;

	public AccountImpl(ConfigManagerImpl configManager) {
		this.configManager = configManager;
	}

	@Override
	public final void run() {
		synchronized (configManager.forceFetchListeners) {
			for (ConfigManagerForceFetchListener l : configManager.forceFetchListeners) {
				l.onForceFetchSuccess();
			}
		}
	}
}
