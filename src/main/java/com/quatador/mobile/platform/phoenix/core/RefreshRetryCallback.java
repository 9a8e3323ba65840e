/*
 * Continues a device registration once the account's credentials were refreshed after a 401 or
 * 403.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class RefreshRetryCallback implements OnRefreshTokenResponse {
    public final DeviceRegistrationTask task;
    public final Context context;
    /**
     * accountId holds the user name and providerName the account type that registerDevice is
     * called with again.
     */
    public final String accountId;
    public final String providerName;
    public final String requestBody;

    public RefreshRetryCallback(DeviceRegistrationTask deviceRegistrationTask, Context context, String accountId, String providerName, String requestBody) {
        this.task = deviceRegistrationTask;
        this.context = context;
        this.accountId = accountId;
        this.providerName = providerName;
        this.requestBody = requestBody;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int i) {
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        // Retries are off for this call, so a second auth failure does not start another refresh.
        // A refresh error in onError simply ends the registration.
        this.task.registerDevice(this.context, this.accountId, this.providerName, this.requestBody, false);
    }
}
