/*
 * Receives the isGDPR result: the flag, or the exception that ended the check.
 */
package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link IAuthManager#isGDPR}.
 */
public interface AccountGDPRStatusCallback {
    void success(boolean isGDPR);

    void failure(Exception exception);
}
