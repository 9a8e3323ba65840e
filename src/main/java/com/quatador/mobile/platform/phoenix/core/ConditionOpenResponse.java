/*
 * Opens the given ConditionVariable when a token refresh finishes, on success or failure, so a
 * thread blocked on it resumes either way. The error code is dropped.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

public final class ConditionOpenResponse implements OnRefreshTokenResponse {
    public final ConditionVariable condition;

    public ConditionOpenResponse(ConditionVariable condition) {
        this.condition = condition;
    }

    @Override
    public void onSuccess() {
        condition.open();
    }

    @Override
    public void onError(final int errorCode) {
        condition.open();
    }
}
