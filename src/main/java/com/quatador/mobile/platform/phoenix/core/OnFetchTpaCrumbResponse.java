package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link IAccount#fetchTpaCrumb}.
 */
public interface OnFetchTpaCrumbResponse {
    void onSuccess(String crumb);

    void onError(int errorCode);
}
