/*
 * Forwards both account-enable callbacks unchanged to the wrapped listener, so the error object
 * and the success reach it exactly as they came. A null delegate makes either call throw a
 * NullPointerException.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class DelegatingAccountEnableListener implements AccountEnableListener {
    public final AccountEnableListener delegate;

    public DelegatingAccountEnableListener(AccountEnableListener accountEnableListener) {
        this.delegate = accountEnableListener;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AccountEnableListener
    public final void onError(AccountEnableListener.AccountEnableError accountEnableError) {
        this.delegate.onError(accountEnableError);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AccountEnableListener
    public final void onSuccess() {
        this.delegate.onSuccess();
    }
}
