/*
 * Runs the background setup of the config manager: it lowers the thread priority, optionally wires
 * notifications, recovers the cached experiment data named by the stored "latest" tag, builds the
 * experiments manager, reparses cached JSON when a bucket selection file exists, and prepares the
 * original snapshot. The recovered cache string and tag flow from the early steps into
 * prepareOriginalSnapshot. finishSetup runs last in every case, including when snapshot
 * preparation throws.
 */
package com.yahoo.android.yconfig.internal;

import app.callbacks.NotificationEventHandler;
import functions.MetricsFunction;

import android.content.Context;
import android.os.Process;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONObject;

/** Configuration setup. */
public final class ConfigSetupTask implements Runnable {
	public final ConfigManagerImpl configManager;
	public final Context context;
	public ConfigSetupTask(ConfigManagerImpl configManager, Context context) {
		this.configManager = configManager;
		this.context = context;
	}
	@Override
	public final void run() {
		// A failure here is only logged, and setup continues at normal priority.
		try {
			// Lower the priority of this thread to background
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		} catch (Exception e) {
			Log.e("YCONFIG", "Exception while setting Thread priority!", e);
		}
		// Notifications are only set up when the ENABLE_SHADOWFAX boolean resource is true.
		final boolean shadowfaxEnabled = context.getResources().getBoolean(R.bool.ENABLE_SHADOWFAX);
		if (shadowfaxEnabled) {
			MetricsFunction metricsFunction = new MetricsFunction(configManager, 5);
			NotificationEventHandler notificationEventHandler = new NotificationEventHandler(configManager);
			new Notifications(configManager.appContext, metricsFunction, notificationEventHandler);
		}
		// Empty strings mean no tagged cache was found. originalCache becomes null instead when
		// reading the mapping fails, so the snapshot step sees the two cases differently.
		String eTag = "";
		String originalCache = "";
		try {
			final JSONObject yuidMapping = IOUtils.readYUIDMapping();
			// A missing mapping becomes an empty object, so optString yields "" and the cache
			// lookup below is skipped.
			final JSONObject payload = yuidMapping != null ? yuidMapping : new JSONObject();
			eTag = payload.optString("latest");
			if (!Util.isEmpty(eTag)) {
				originalCache = new MigrateCachedExperiments().getCachedDataForEtag(eTag, configManager.parseOptions);
			}
		} catch (Exception e) {
			ConfigManagerImpl.increaseErrorCounter();
			Log.e("YCONFIG", "Exception while reading YUIDMapping!", e);
			originalCache = null;
		}
		configManager.experimentsManager = new ExperimentsManager(configManager.appContext, configManager.settings,
				configManager.experimentsConfig, configManager.sdkInfo.getSdkList(), configManager.dataCache,
				configManager.parseOptions);
		if (IOUtils.doesBucketSlectionFileExist()) {
            // The experiments manager receives the cache read for the tag, before the reparse
            // below replaces it.
            configManager.experimentsManager.setOriginalCache(originalCache);
            configManager.optInSetup();
			// Re-serializing the parsed cached JSON with Gson makes the snapshot below use the
			// current cache. If parsing throws, originalCache keeps the tagged value, or null.
			try {
				Parser parser = new Parser();
				ParserResult result = parser.parsePayload(configManager.parseOptions,
						configManager.dataCache.getCachedJSON().toString(), null);
				Gson gson = new Gson();
				originalCache = gson.toJson(result);
			} catch (Exception e) {
				// Keep the previous cache if parsing fails
			}
			ConfigManagerImpl.bucketSelectionLoaded = true;
		}
		try {
			ConfigManagerImpl.prepareOriginalSnapshot(configManager,
					ConfigManagerImpl.getSnapshotMode(configManager), originalCache, eTag);
		} catch (Exception e) {
			ConfigManagerImpl.increaseErrorCounter();
			Log.e("YCONFIG", "Exception in preparing for original snapShot", e);
		} finally {
            ConfigManagerImpl.finishSetup(configManager);
		}
	}
}
