/*
 * Handles the token response for an app-instance account. On success it copies the refresh, access
 * and ID tokens, device secret, cookies and expiry into the account's values. It then encrypts the
 * account's serialized instance data into the "app_instance" preference, logs a success event and
 * reports -1 to the AuthResultCallback. On an AuthorizationException, or when both arguments are
 * null, it logs, records a failure event and reports 9001 with a SignInException. Each branch ends
 * with a single onResult call.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.quatador.mobile.platform.phoenix.core.AuthHelper.AuthResultCallback;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import java.util.concurrent.TimeUnit;

public final class AppInstanceTokenCallback implements AuthorizationService.TokenResponseCallback {

    public final AuthResultCallback callback;
    public final AppInstanceAccount appInstanceAccount;

    public AppInstanceTokenCallback(AuthResultCallback callback, AppInstanceAccount appInstanceAccount) {
        this.callback = callback;
        this.appInstanceAccount = appInstanceAccount;
    }

    @Override
    public final void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
        // An error takes precedence over any response passed with it. The SignInException keeps
        // the AppAuth error code and description.
        if (ex != null) {
            GlobalUtils.Log.e("AuthHelper", "performTokenRequest: Error code: " + ex.code + " Error message: " + ex.errorDescription);
            SignInException exception = new SignInException(ex.code, ex.errorDescription, true);
            androidx.compose.animation.b_2.h("phnx_create_app_instance_failure", "Token Exchange Failure");
            this.callback.onResult(9001, null, exception);
        } else {
            if (tokenResponse != null) {
                String dcrToken = tokenResponse.refreshToken;
                // device_secret and cookies come from the response's additional parameters and are
                // null when the server omits them. They are stored either way.
                String deviceSecret = tokenResponse.additionalParameters.get("device_secret");
                String cookies = tokenResponse.additionalParameters.get("cookies");
                appInstanceAccount.putValue("refresh_token", dcrToken);
                appInstanceAccount.putValue("device_secret", deviceSecret);
                appInstanceAccount.putValue("access_token", tokenResponse.accessToken);
                appInstanceAccount.putValue("id_token", tokenResponse.idToken);
                // The remaining lifetime in seconds is stored raw, and also as the value computed by
                // computeExpiryTime. Nothing is stored when the response carries no expiry.
                Long expirationTime = tokenResponse.accessTokenExpirationTime;
                if (expirationTime != null) {
                    // Example: an expiry 90,500 ms after now gives "90", since toSeconds
                    // truncates. An expiry already past gives a negative count.
                    String expiresInTimestamp = String.valueOf(
                            TimeUnit.MILLISECONDS.toSeconds(expirationTime - System.currentTimeMillis()));
                    appInstanceAccount.putValue("cred_expiry_epoch",
                            AccountUtils.computeExpiryTime(expiresInTimestamp));
                    appInstanceAccount.putValue("credentials_expiry_time_duration", expiresInTimestamp);
                }
                appInstanceAccount.putValue("app_cookies", cookies);
                EncryptionService encryptionService = EncryptionService.INSTANCE;
                // Serialization comes after every putValue, so the encrypted blob includes the
                // values just stored.
                String instanceData = appInstanceAccount.instanceData.toString();
                Context context = appInstanceAccount.context;
                PhoenixUtils.PreferencesUtils.putStringPreference(context, "app_instance",
                        encryptionService.encryptStringWithDCRKey(context, instanceData));
                AnalyticsLogger analytics = AnalyticsLogger.getInstance();
                analytics.getClass();
                AnalyticsLogger.logEventWithParams("phnx_create_app_instance_success", null);
                // Success is reported only after the encrypted preference write has been issued.
                this.callback.onResult(-1, null, null);
            } else {
                GlobalUtils.Log.e("AuthHelper", "App Instance account performTokenRequest error: AuthorizationException and TokenResponse are null");
                // Both code 11 and the false flag differ from the token-exchange error branch
                // above.
                SignInException exception = new SignInException(11, "App Instance account performTokenRequest error: AuthorizationException and TokenResponse are null", false);
                androidx.compose.animation.b_2.h("phnx_create_app_instance_failure", "Invalid Token Response");
                this.callback.onResult(9001, null, exception);
            }
        }
    }
}
