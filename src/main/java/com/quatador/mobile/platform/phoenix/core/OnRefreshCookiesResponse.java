package com.quatador.mobile.platform.phoenix.core;

/** The end of a cookie refresh of an account. */
public interface OnRefreshCookiesResponse extends OnRefreshTokenResponse {
    void onSuccess();

    void onError(int errorCode);
}
