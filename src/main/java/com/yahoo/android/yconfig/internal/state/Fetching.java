package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

/**
 * Runs the command's transport. An IO failure of a fetch the user did not ask for waits for a retry;
 * other failures end the fetch; a response is handed to HandlingFetchResult.
 */
public class Fetching implements ControlState {
    @Override
    public Object onCommand(Object command, CommandExecution execution) {
        if (!(command instanceof FetchCommand)) return null;
        FetchCommand fetchCommand = (FetchCommand) command;
        fetchCommand.fetcher.run();
        if (fetchCommand.fetcher.getError() == null) {
            execution.requestTransitionTo(HandlingFetchResult.class, command);
        } else if (fetchCommand.fetcher.getError().category == com.yahoo.android.yconfig.ConfigManagerError.Category.IO
                && !NetworkRequestType.FORCE_REFRESH.equals(fetchCommand.requestType)
                && !NetworkRequestType.MAIL_FORCE_REFRESH.equals(fetchCommand.requestType)) {
            execution.requestTransitionTo(WaitingNextRetry.class, command);
        } else {
            if (fetchCommand.listener != null) fetchCommand.listener.onError(fetchCommand.fetcher.getError());
            execution.requestTransitionTo(Done.class, command);
        }
        return null;
    }

    @Override
    public String toString() {
        return "FETCHING";
    }
}
