/*
 * Moves trap-fetch failure handling onto the converter's handler. postFailure wraps the account
 * and the failure code in a TrapFetchFailureRunnable, so handler must be set before any failure is
 * posted.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class TrapCheckScheduler {
    public final AccountConverter manager;
    public final PhoenixAccount account;

    public TrapCheckScheduler(AccountConverter accountConverter, PhoenixAccount phoenixAccount) {
        this.manager = accountConverter;
        this.account = phoenixAccount;
    }

    public final void postFailure(int failureCode) {
        this.manager.handler.post(new TrapFetchFailureRunnable(this, this.account, failureCode));
    }
}
