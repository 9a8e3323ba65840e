/*
 * Callback for fetching the app instance account: the account, or an error code and message.
 */
package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link IAuthManager#getAppInstanceAccount}.
 */
public interface GetAppInstanceAccountResponseListener {
    void onSuccess(IAccount appInstanceAccount);

    void onFailure(int errorCode, String errorMessage);
}
