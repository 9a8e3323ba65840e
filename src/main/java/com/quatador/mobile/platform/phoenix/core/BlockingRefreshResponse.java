package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

/**
 * Opens the condition once a refresh finishes, whether it succeeded or failed.
 */
public final class BlockingRefreshResponse implements OnRefreshTokenResponse {
    public final ConditionVariable condition;

    public BlockingRefreshResponse(ConditionVariable condition) {
        this.condition = condition;
    }

    /**
     * Opening on error too matters: waitIfExpiringWithin blocks on this condition and would
     * otherwise never return after a failed exchange.
     */
    @Override
    public void onError(int errorCode) {
        condition.open();
    }

    @Override
    public void onSuccess() {
        condition.open();
    }
}
