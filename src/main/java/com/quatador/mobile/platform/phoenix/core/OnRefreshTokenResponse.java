package com.quatador.mobile.platform.phoenix.core;

/** The end of a token refresh of an account. */
public interface OnRefreshTokenResponse {
    void onSuccess();

    void onError(int errorCode);
}
