/*
 * Holds the experiments from the last applied config in memory and the server's change index in
 * the yconfig preferences. fetch sends getLatestChangeIndex with every request.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/** The experiments the device is in, and the change index of the last applied config. */
public final class Experiments {
	private final SharedPreferences prefs;
	/**
	 * Volatile and replaced whole by apply, so readers see either the old list or the new one,
	 * never a half-built mix.
	 */
	private volatile List<Experiment> experiments = new ArrayList<>();

	public Experiments(Context context) {
		prefs = context.getSharedPreferences(ConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
	}

	public void apply(List<Experiment> experiments, ConfigMeta configMeta) {
		// Copied, so later changes to the caller's list do not leak in.
		this.experiments = new ArrayList<>(experiments);
		if (configMeta.isDebug()) {
			for (Experiment e : experiments) Log.d("YCONFIG", "experiment " + e.name + ": " + e.bucket);
		}
	}

	public List<Experiment> getExperiments() {
		return experiments;
	}

	public void setLatestChangeIndex(String changeIndex) {
		prefs.edit().putString("change_index", changeIndex).apply();
	}

	public String getLatestChangeIndex() {
		// Returns an empty string until a change index has been stored.
		return prefs.getString("change_index", "");
	}
}
