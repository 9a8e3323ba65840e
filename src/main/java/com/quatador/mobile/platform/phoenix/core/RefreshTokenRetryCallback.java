/*
 * Continues a trap settings check after a token refresh. On success it runs the owner's trap check
 * again with the saved context, email and callback URL, and false as the last argument. On error
 * it passes the refresh error code to the owner's callback as a failure.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class RefreshTokenRetryCallback implements OnRefreshTokenResponse {
    public final TrapSettingsTask owner;
    public final Context context;
    public final String email;
    public final String callbackUrl;

    public RefreshTokenRetryCallback(TrapSettingsTask trapSettingsTask, Context context, String email, String callbackUrl) {
        this.owner = trapSettingsTask;
        this.context = context;
        this.email = email;
        this.callbackUrl = callbackUrl;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int errCode) {
        this.owner.callback.postFailure(errCode);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        String url = this.callbackUrl;
        this.owner.checkTraps(this.context, this.email, url, false);
    }
}
