/*
 * Calls onSetupFinished on every registered event listener. Listeners stay registered afterwards.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerEventListener;

import java.util.ArrayList;

/** Setup notifier. */
public final class SetupFinishedNotifier implements Runnable {
	public final ConfigManagerImpl configManager;

	public SetupFinishedNotifier(ConfigManagerImpl configManager) {
		this.configManager = configManager;
	}

	@Override
	public final void run() {
		//Notify the registered listeners
		synchronized (configManager.eventListeners) {
			for (ConfigManagerEventListener l :
					new ArrayList<ConfigManagerEventListener>(configManager.eventListeners)) {
				l.onSetupFinished();
			}
		}
	}
}
