/*
 * Shows an error dialog on the auth activity and passes the callback on to it. The message is the
 * no-internet text when the exception carries AppAuth's network-error code, and the generic
 * try-again text otherwise.
 */
package com.quatador.mobile.platform.phoenix.core;

import net.openid.appauth.AuthorizationException;

public final class AuthErrorRunnable implements Runnable {
    public final AuthActivity activity;
    public final SignInException exception;
    public final Runnable callback;

    public AuthErrorRunnable(AuthActivity activity, SignInException exception, Runnable callback) {
        this.activity = activity;
        this.exception = exception;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String errMsg;
        Runnable callback = this.callback;
        AuthActivity activity = this.activity;
        SignInException exception = this.exception;
        // A null exception also gets the try-again message, so only a non-null network error
        // selects the no-internet text.
        if (exception == null || AuthorizationException.GeneralErrors.NETWORK_ERROR.code != exception.getErrorCode()) {
            errMsg = activity.getString(R.string.phoenix_try_again_error);
        } else {
            errMsg = activity.getString(R.string.phoenix_no_internet_connection);
        }
        AuthActivity.showErrorDialog(activity, errMsg, callback);
    }
}
