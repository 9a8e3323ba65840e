/*
 * Releases a waiting thread when the cookie refresh finishes: success and error both open the
 * ConditionVariable, so the waiter resumes either way without learning the outcome.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

public final class RefreshCookiesWaiter implements OnRefreshCookiesResponse {
    public final ConditionVariable waitCondition;

    public RefreshCookiesWaiter(ConditionVariable waitCondition) {
        this.waitCondition = waitCondition;
    }

    @Override
    public void onSuccess() {
        waitCondition.open();
    }

    @Override
    public void onError(int errCode) {
        waitCondition.open();
    }
}
