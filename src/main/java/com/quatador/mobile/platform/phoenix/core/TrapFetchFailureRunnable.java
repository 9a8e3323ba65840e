/*
 * Records a failed account trap fetch on the converter's handler thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.Date;
import java.util.HashSet;

public final class TrapFetchFailureRunnable implements Runnable {
    public final TrapCheckScheduler scheduler;
    public final PhoenixAccount account;
    public final int failureCode;

    public TrapFetchFailureRunnable(TrapCheckScheduler trapCheckScheduler, PhoenixAccount phoenixAccount, int failureCode) {
        this.scheduler = trapCheckScheduler;
        this.account = phoenixAccount;
        this.failureCode = failureCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashSet pendingUsernames = this.scheduler.manager.pendingUsernames;
        // Drops this account's username from the shared pending set held by the converter.
        pendingUsernames.remove(this.account.getUserData("username"));
        // The next check time is stored as epoch milliseconds one hour ahead. Because new
        // Date(t).getTime() returns t, the string is simply now plus ONE_HOUR_MILLIS.
        this.account.setUserData("account_traps_check_ts", String.valueOf(new Date(System.currentTimeMillis() + TrapsResponse.ONE_HOUR_MILLIS).getTime()));
        AnalyticsLogger.getInstance().logErrorEvent(this.failureCode, "phnx_trap_retrieval_account_fetch_failure", "fetch account traps api call failed");
    }
}
