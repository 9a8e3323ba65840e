/*
 * Callback for an id token hint fetch: either the hint or an error code.
 */
package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link IAccount#fetchIdTokenHintForClientId}.
 */
public interface OnFetchIdTokenHintResponse {
    void onSuccess(String idTokenHint);

    void onError(int errorCode);
}
