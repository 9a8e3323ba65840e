/*
 * Delivers a forced-fetch failure to every force-fetch listener registered on the config manager,
 * handing each the same error.
 */
package com.iab.omid.library.prebidorg.internal;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

/** Tells the force-fetch listeners that the forced fetch failed (posted by FetchStatusListener). */
public final class ForceFetchErrorRunnable implements Runnable {
	public final ConfigManagerImpl configManager;
	public final ConfigManagerError error;

	public ForceFetchErrorRunnable(ConfigManagerImpl configManager, ConfigManagerError error) {
		this.configManager = configManager;
		this.error = error;
	}

	@Override
	public final void run() {
		// Holding the listener collection's lock for the whole loop stops other code that locks it
		// from changing the collection during iteration.
		synchronized (configManager.forceFetchListeners) {
			for (ConfigManagerForceFetchListener l : configManager.forceFetchListeners) {
				l.onForceFetchError(error);
			}
		}
	}
}
