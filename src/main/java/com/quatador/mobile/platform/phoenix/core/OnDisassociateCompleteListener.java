package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link PhoenixAccount#disassociate}, on the main thread.
 */
public interface OnDisassociateCompleteListener {
    void onSuccess();

    void onError(int errorCode);
}
