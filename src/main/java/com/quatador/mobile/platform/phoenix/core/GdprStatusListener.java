package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.GDPRStatusCallback;

/**
 * Hands the privacy SDK's GDPR status answer on to the app's {@link AccountGDPRStatusCallback}.
 */
final class GdprStatusListener implements GDPRStatusCallback {
    private final AccountGDPRStatusCallback callback;

    GdprStatusListener(AccountGDPRStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(boolean isGDPR) {
        callback.success(isGDPR);
    }

    @Override
    public void failure(@Nullable Exception exception) {
        callback.failure(exception);
    }
}
