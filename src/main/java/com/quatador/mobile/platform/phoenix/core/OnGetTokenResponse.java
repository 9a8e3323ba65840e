package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link IAccount#getToken(android.content.Context, OnGetTokenResponse)}.
 */
public interface OnGetTokenResponse {
    void onTokenReceived(String token);

    void onError(int errorCode);
}
