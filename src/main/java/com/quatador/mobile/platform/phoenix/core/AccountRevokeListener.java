package com.quatador.mobile.platform.phoenix.core;

/**
 * Result of {@link PhoenixAccount#revokeAccount}.
 */
public interface AccountRevokeListener {
    /** The account is signed out in this app, whether the server revoke succeeded or not. */
    void onComplete();

    /** The server wants the user to confirm; running {@code retry} revokes again without asking. */
    void onUserConfirmationRequired(Runnable retry);
}
