/*
 * Keeps at most one pending retry on a daemon Timer and records the app's name and version in the
 * yconfig preferences. recordRetry and clearRetry share the object's lock, so a schedule and a
 * cancel cannot interleave.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.android.yconfig.internal.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/** Retry timer and the app details the last good fetch was made for. */
public final class ConfigMeta {
	private final Context context;
	private final Settings settings;
	/**
	 * A daemon timer, so a waiting retry never keeps the process from exiting.
	 */
	private final Timer timer = new Timer("yconfig-retry", true);
	private TimerTask pendingRetry;

	public ConfigMeta(Context context, Settings settings) {
		this.context = context;
		this.settings = settings;
	}

	public boolean isDebug() {
		return settings.isDebug();
	}

	/**
	 * Cancels any earlier retry first, so only the latest one can fire. Timer.schedule throws
	 * IllegalStateException for a task already scheduled or cancelled, so each call needs a new
	 * TimerTask.
	 */
	public synchronized void recordRetry(TimerTask task, long delayMillis) {
		clearRetry();
		pendingRetry = task;
		timer.schedule(task, delayMillis);
	}

	public synchronized void clearRetry() {
		if (pendingRetry != null) pendingRetry.cancel();
		pendingRetry = null;
	}

	public void recordCurrentAppDetails() {
		String[] appInfo = Utils.getAppInfo(context);
		SharedPreferences prefs = context.getSharedPreferences(ConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
		// Index 0 is stored as the app name and index 1 as its version; apply writes
		// asynchronously.
		prefs.edit().putString("app_name", appInfo[0]).putString("app_version", appInfo[1]).apply();
	}
}
