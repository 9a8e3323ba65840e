package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of the dynamic client registration run by {@link DynamicClientRegistrationTask}.
 */
public interface DynamicClientRegistrationResponseCallback {
    void onSuccess();

    void onError();
}
