/*
 * Turns fetch outcomes into config manager state and main-thread notifications. notifyExtra marks
 * a forced fetch: when it is set, each callback also posts a force-fetch error or finished
 * notifier, and success also posts an AccountImpl runnable. onFinished also releases threads
 * waiting for setup and then drains pending requests.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Listen to fetch status to propagate to setup.
 */
public final class FetchStatusListener implements FetchListener {
	public final ConfigManagerImpl configManager;
	/**
	 * When true, callbacks post the extra force-fetch notifications besides the setup ones.
	 */
	public final boolean notifyExtra;
	public FetchStatusListener(ConfigManagerImpl configManager, boolean notifyExtra) {
		this.configManager = configManager;
		this.notifyExtra = notifyExtra;
	}
	@Override
	public final void onError(ConfigManagerError error) {
		if (configManager.settings.isDebug()) {
			Log.d("YCONFIG", "Error occured while fetching:" + error);
		}
		if (!notifyExtra) {
			// Posting to mainHandler delivers error notifications on the handler's thread rather
			// than on the fetch callback's thread.
			ConfigSetupErrorNotifier task = new ConfigSetupErrorNotifier(configManager, error);
			configManager.mainHandler.post(task);
		} else {
			ConfigSetupErrorNotifier configSetupErrorNotifier = new ConfigSetupErrorNotifier(configManager, error);
			configManager.mainHandler.post(configSetupErrorNotifier);
			configManager.mainHandler.post(new com.iab.omid.library.prebidorg.internal.ForceFetchErrorRunnable(configManager, error));
		}
	}
	@Override
	public final void onFinished() {
		if (configManager.settings.isDebug()) {
			Log.d("YCONFIG", "Fetch finished");
		}
		if (!notifyExtra) {
			// The flags are set before the condition opens and the lock is notified, so woken
			// waiters see setup as finished and no fetch in progress.
			configManager.setupFinished = true;
			configManager.fetchInProgress = false;
			configManager.setupCondition.open();
			configManager.mainHandler.post(new SetupFinishedNotifier(configManager));
		} else {
			configManager.setupFinished = true;
			configManager.fetchInProgress = false;
			configManager.setupCondition.open();
			configManager.mainHandler.post(new SetupFinishedNotifier(configManager));
			configManager.mainHandler.post(new ForceFetchFinishedNotifier(configManager));
		}
		// Wakes every thread waiting on setupLock. notifyAll must be called while holding that
		// monitor.
		synchronized (ConfigManagerImpl.setupLock) {
			ConfigManagerImpl.setupLock.notifyAll();
		}
		// Pending requests are processed only after setup has been marked finished.
		configManager.processPendingRequests();
	}
	@Override
	public final void onSuccess() {
		ConfigManagerImpl configManager = this.configManager;
		if (configManager.settings.isDebug()) {
			Log.d("YCONFIG", "Fetch succeeded");
		}
		if (!notifyExtra) {
			final long fetchTime = System.currentTimeMillis();
			configManager.settings.recordTimeOfLastSuccessfulFetch(fetchTime);
		} else {
			final long fetchTime = System.currentTimeMillis();
			configManager.settings.recordTimeOfLastSuccessfulFetch(fetchTime);
			configManager.settings.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
			configManager.mainHandler.post(new AccountImpl(configManager));
		}
	}
}
