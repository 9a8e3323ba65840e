/*
 * Hands a token-refresh outcome to a thread waiting on a ConditionVariable. Each outcome writes
 * one code into results[0] before opening the condition, so the waiter can read it once the
 * condition opens. onError stores the preset errorCode and ignores the refresh's own code, while
 * onSuccess stores whatever codeSupplier returns.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

public final class TokenCodeCallback implements OnRefreshTokenResponse {
    public final AuthenticatedRequestHelper.CodeSupplier codeSupplier;
    public final ConditionVariable condition;
    public final int errorCode;
    public final int[] results;

    public TokenCodeCallback(int[] results, AuthenticatedRequestHelper.CodeSupplier codeSupplier, ConditionVariable conditionVariable, int errorCode) {
        this.results = results;
        this.codeSupplier = codeSupplier;
        this.condition = conditionVariable;
        this.errorCode = errorCode;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int i) {
        this.results[0] = this.errorCode;
        this.condition.open();
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        int code = this.codeSupplier.getCode();
        this.results[0] = code;
        this.condition.open();
    }
}
