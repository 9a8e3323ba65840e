package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of enabling an account in this app.
 */
public interface AccountEnableListener {

    enum AccountEnableError {
        GENERAL_ERROR,
        NETWORK_ERROR
    }

    void onSuccess();

    void onError(AccountEnableError error);
}
