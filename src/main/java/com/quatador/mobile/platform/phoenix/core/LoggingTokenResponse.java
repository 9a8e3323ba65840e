package com.quatador.mobile.platform.phoenix.core;

/**
 * Result sink for the ASDK copy. Success is ignored and failure is only logged.
 */
public final class LoggingTokenResponse implements OnRefreshTokenResponse {
    @Override
    public void onSuccess() {
        // Nothing to do.
    }

    @Override
    public void onError(final int errorCode) {
        // Log the fact that we couldn't perform the pwToken storage.
        GlobalUtils.Log.e("AuthHelper", "ssoFromPhoenixToASDK: PWToken could not be added to ASDK storage");
    }
}
