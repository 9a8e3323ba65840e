/*
 * Reads and writes the config manager's private shared preferences, here the time of the last
 * successful fetch, and keeps a volatile in-memory debug flag.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** The config manager's stored settings. */
public final class Settings {
	private final SharedPreferences prefs;
	volatile boolean debug;

	public Settings(Context context) {
		prefs = context.getSharedPreferences(ConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
	}

	public boolean isDebug() {
		return debug;
	}

	public void recordTimeOfLastSuccessfulFetch(long time) {
		prefs.edit().putLong("last_fetch", time).apply();
	}

	public long getTimeOfLastSuccessfulFetch() {
		// Returns 0 when no successful fetch was ever recorded.
		return prefs.getLong("last_fetch", 0L);
	}
}
