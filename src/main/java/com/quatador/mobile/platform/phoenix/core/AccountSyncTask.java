/*
 * Wraps one authenticated request for an account so the helper can run it later and read back its
 * status code. The context, URL and extra parameters are all fixed when the task is created.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.util.Map;

public final class AccountSyncTask implements AuthenticatedRequestHelper.CodeSupplier {
    public final PhoenixAccount account;
    public final String url;
    public final Context context;
    public final AuthenticatedRequestHelper dispatcher;
    public final Map extras;

    public AccountSyncTask(AuthenticatedRequestHelper authenticatedRequestHelper, Context context, PhoenixAccount phoenixAccount, String url, Map params) {
        this.dispatcher = authenticatedRequestHelper;
        this.context = context;
        this.account = phoenixAccount;
        this.url = url;
        this.extras = params;
    }

    /**
     * Headers come from createAuthHeaders at call time, not construction time, so a late call
     * still picks up the account's current credentials.
     */
    @Override // com.quatador.mobile.platform.phoenix.core.AuthenticatedRequestHelper.CodeSupplier
    public final int getCode() {
        return this.dispatcher.executeWithRetry(this.context, this.account, this.url, AuthenticatedRequestHelper.createAuthHeaders(this.context, this.account), this.extras, false);
    }
}
