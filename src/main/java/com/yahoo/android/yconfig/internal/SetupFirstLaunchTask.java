/*
 * Starts a first-launch fetch for the given environment, but only when the config manager's state
 * machine reports START or DONE.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.Environment;

import gardarel.stateside.noandr.Machine;

/** Task for first launch */
public final class SetupFirstLaunchTask implements Runnable {
	public final ConfigManagerImpl configManager;
	public final Environment environment;
	public SetupFirstLaunchTask(ConfigManagerImpl configManager, Environment environment) {
		this.configManager = configManager;
		this.environment = environment;
	}
	@Override
	public final void run() {
		// Trigger fetch only in the state machine's START and DONE states.
		final Machine machine = configManager.stateMachine;
		// States are compared by their string form. A null machine gives "", which matches neither
		// state, so no fetch starts.
		final String stateStr = (machine != null) ? String.valueOf(machine.getCurrentState()) : "";
		if ("DONE".equals(stateStr) || "START".equals(stateStr)) {
			configManager.fetch(NetworkRequestType.SETUP_FIRST_LAUNCH, "", null, null, environment);
		}
	}
}
