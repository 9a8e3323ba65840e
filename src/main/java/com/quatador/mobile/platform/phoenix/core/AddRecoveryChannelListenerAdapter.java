/*
 * Forwards the recovery-channel task's results to an OnAddRecoveryChannel listener; with a null
 * listener, both success and failure are dropped.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class AddRecoveryChannelListenerAdapter implements AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener {
    public final OnAddRecoveryChannel listener;

    public AddRecoveryChannelListenerAdapter(OnAddRecoveryChannel listener) {
        this.listener = listener;
    }

    /**
     * The error code reaches the listener unchanged, through onError.
     */
    @Override
    public final void onFailure(int errorCode) {
        OnAddRecoveryChannel onAddRecoveryChannel = listener;
        if (onAddRecoveryChannel != null) {
            onAddRecoveryChannel.onError(errorCode);
        }
    }

    @Override
    public final void onSuccess() {
        OnAddRecoveryChannel onAddRecoveryChannel = listener;
        if (onAddRecoveryChannel != null) {
            onAddRecoveryChannel.onSuccess();
        }
    }
}
