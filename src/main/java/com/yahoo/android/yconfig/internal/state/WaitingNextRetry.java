/*
 * Handles a FetchCommand by moving its retry to the next backoff step and rewriting the fetcher's
 * reason code to carry a retry counter. It moves to Done once the backoff reaches ABANDON.
 * Otherwise it hands ConfigMeta a timer task that moves back to Fetching after the backoff delay.
 * Any other command object is ignored.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.Retry;
import com.yahoo.android.yconfig.internal.transport.Transport;

import java.util.TimerTask;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class WaitingNextRetry implements ControlState {
    /**
     * Retry number appended to the reason code. It resets to 1 whenever a command arrives with no
     * Retry yet.
     */
    public int attempts = 1;
    @Override
    public Object onCommand(Object commandArg, final CommandExecution execution) {
        if (!(commandArg instanceof FetchCommand))
            return null;
        final FetchCommand command = FetchCommand.class.cast(commandArg);
        // A first retry starts at the first Backoff constant, and each later one advances with
        // next().
        if (command.retry == null) {
            command.retry = new Retry(Retry.Backoff.values()[0]);
            attempts = 1;
        } else {
            command.retry = new Retry(command.retry.getBackoff().next());
        }
        if (command.retry.getBackoff() == Retry.Backoff.ABANDON) {
            execution.requestTransitionTo(Done.class, command);
            return null;
        }
        execution.getSystem().getCollaborator(ConfigMeta.class).recordRetry(new TimerTask() {
            @Override
            public void run() {
                execution.requestTransitionTo(Fetching.class, commandArg);
            }
            }, command.retry.getSecondsToRetry() * 1000L);
        Transport transport = command.fetcher;
        String reasonCode = transport.getReasonCode();
        // backoff: use reasonCode_retry_NumOfAttempts as reasoncode
        if (reasonCode.contains("retry")) {
            transport.setReasonCode(reasonCode.substring(0, reasonCode.length() - 1) + (attempts ++));
        } else {
            transport.setReasonCode(new StringBuilder().append(reasonCode).append("_retry_").append(attempts ++).toString());
        }
        return null;
    }

    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
