/*
 * Continues an authenticated GET after the account's token refresh. On success it reissues the
 * request through AuthenticatedRequestHelper.getWithAuth with the same account, guid and params;
 * on failure it passes the refresh error code to the crumb callback with no exception.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.util.Map;

public final class RefreshTokenCallback implements OnRefreshTokenResponse {
    public final Context context;
    public final PhoenixAccount account;
    public final String guid;
    public final Map params;
    public final CrumbFetchCallback callback;

    public RefreshTokenCallback(Context context, PhoenixAccount account, CrumbFetchCallback callback, String guid, Map params) {
        this.context = context;
        this.account = account;
        this.guid = guid;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode) {
        callback.onFailure(errorCode, null);
    }

    @Override
    public final void onSuccess() {
        AuthenticatedRequestHelper.getWithAuth(context, account, callback, guid, params);
    }
}
