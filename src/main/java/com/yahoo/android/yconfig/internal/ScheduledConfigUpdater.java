/*
 * Wraps freshly parsed property values and experiment meta info in one ExperimentsDataStore and
 * installs it in the manager's SnapShots. For network results only, it then tells the registered
 * listeners, through the main handler, that experiments were loaded.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Makes newly fetched values the latest snapshot (the first one also the original) and tells the listeners. */
public final class ScheduledConfigUpdater {
	private final ConfigManagerImpl configManager;

	public ScheduledConfigUpdater(ConfigManagerImpl configManager) {
		this.configManager = configManager;
	}

	public void applyNewSchedule(HashMap<PropertyKey, Object> propertyValues, HashMap<String, String> experimentsMetaInfo,
			List<Long> checkPoints, String logString, boolean fromCache) {
		ExperimentsDataStore store = new ExperimentsDataStore(propertyValues, experimentsMetaInfo);
		SnapShots snapShots = configManager.snapShots;
		// Only the first store applied becomes the original; later calls replace just the latest,
		// and cache loads stop after this step.
		if (snapShots.getOriginalSnapshot() == null) snapShots.setOriginalSnapshot(store);
		snapShots.setLatestSnapshot(store);
		if (fromCache) return;
		configManager.mainHandler.post(() -> {
			List<ConfigManagerEventListener> listeners;
			synchronized (configManager.eventListeners) {
				// Copying under the lock lets callbacks run unlocked and lets a listener register
				// or unregister during the loop.
				listeners = new ArrayList<>(configManager.eventListeners);
			}
			for (ConfigManagerEventListener l : listeners) l.onLoadExperiments();
		});
	}
}
