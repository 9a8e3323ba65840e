/*
 * Final control state of a fetch. It clears the manager's in-progress flag, then either notifies
 * the fetch's own listener or, when there is none, lets the manager take its queued requests.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.FetchCommand;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

/** A fetch has ended (or was abandoned): its listener hears onFinished, the manager takes the next request. */
public class Done implements ControlState {
    @Override
    public Object onCommand(Object command, CommandExecution execution) {
        // Commands of any other type are ignored.
        if (!(command instanceof FetchCommand)) return null;
        FetchCommand fetchCommand = (FetchCommand) command;
        ConfigManagerImpl configManager = execution.getSystem().getCollaborator(ConfigManagerImpl.class);
        configManager.fetchInProgress = false;
        if (fetchCommand.listener != null) {
            fetchCommand.listener.onFinished();
        } else {
            // Only listener-less fetches reach processPendingRequests here; a fetch with a
            // listener gets onFinished instead, and this state does not call it.
            configManager.processPendingRequests();
        }
        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
