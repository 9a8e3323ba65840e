/*
 * Finishes a sign-in once identity credentials arrive. On success it adds the account from the
 * earlier TokenResponse and stores the new credentials and device secret. It then starts account
 * tasks and trap fetching, and reports Activity.RESULT_OK with an intent carrying the user name
 * and, when decodable, the ID token issuer. If the account cannot be added, or the credential
 * request fails, listener.onResult gets 9001 and a SignInException with code 13 or 10. Every path
 * calls listener.onResult exactly once.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.TokenResponse;

import org.json.JSONException;

public final class IdentityCredentialsExchangeListener implements AuthHelper.GetTokenAPIResponseListener {
    public final AuthHelper authHelper;
    public final TokenResponse tokenResponse;
    public final AuthHelper.AuthResultCallback listener;
    public final Context context;

    public IdentityCredentialsExchangeListener(AuthHelper authHelper, Context context, TokenResponse tokenResponse, AuthHelper.AuthResultCallback listener) {
        this.authHelper = authHelper;
        this.context = context;
        this.tokenResponse = tokenResponse;
        this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull TokenResponse2 response) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Long expirationTime = tokenResponse.accessTokenExpirationTime;
        // Converts the absolute expiry in epoch milliseconds to seconds remaining. An expiry
        // 90,000 ms from now gives 90, and a missing expiry gives 0.
        final long expiresIn = expirationTime != null
                ? (expirationTime - System.currentTimeMillis()) / 1000 : 0;
        final HashMap<String, String> params = new HashMap<>();
        params.put("expires_in", String.valueOf(expiresIn));
        // Additional token parameters are copied after expires_in, so a server-sent expires_in
        // replaces the computed value.
        for (Map.Entry<String, String> entry : tokenResponse.additionalParameters.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        final PhoenixAccount acct = authManager.addAccount(tokenResponse.idToken, tokenResponse.accessToken, tokenResponse.refreshToken, params);
        PrivacyTrapsHelper trapHelper = authManager.getTrapHelper();
        int resultCode;
        Intent intent = null;
        SignInException exception = null;
        if (acct != null) {
            acct.storeIdentityCredentials(response);
            // SsoSuccessResponse reads the same key, and an empty or "true" value there sets
            // needsRetry instead of revoking the account.
            acct.setUserData(PhoenixAccount.revokedKey, Boolean.toString(true));
            acct.setDeviceSessionValid(true);
            if (TextUtils.isEmpty(authManager.getPushToken())) {
                AnalyticsLogger.getInstance().logEvent("phnx_push_token_get_with_null_or_empty_AuthHelper_createExchangeIdentityCredentialsResponseListener_onSuccess",
                        authManager.getPushToken());
            }
            authManager.executeAccountTask(acct, true);
            resultCode = Activity.RESULT_OK;
            // An empty device secret in the response leaves the stored one unchanged.
            if (!TextUtils.isEmpty(response.deviceSecret)) {
                authManager.setDeviceSecret(response.deviceSecret);
            }
            // Only for this one account type, and only when no v2_t user data is stored yet, is
            // signInToAsdkSso also called. LoggingTokenResponse just logs its failure.
            if ("com.yahoo.mobile.client.share.account".equals(authManager.accountType)
                    && TextUtils.isEmpty(acct.getUserData("v2_t"))) {
                acct.signInToAsdkSso(context, new LoggingTokenResponse());
            }
            intent = new Intent();
            intent.putExtra("username", acct.getUserName());
            // The issuer extra is optional, so a malformed ID token is logged and the sign-in
            // still succeeds.
            try {
                if (!TextUtils.isEmpty(acct.getUserData("id_token"))) {
                    IdTokenClaims claims = IdTokenClaims.parse(acct.getUserData("id_token"));
                    intent.putExtra("expn", claims.issuer);
                }
            } catch (JSONException | IllegalArgumentException e) {
                Log.e("AuthHelper", "failed to decode IDToken for logging issuer auth flow type");
            }
            trapHelper.fetchTrapForAccount(context, acct);
        } else {
            GlobalUtils.Log.e("AuthHelper", "exchangeIdentityCredentials error: Account could not be added");
            exception = new SignInException(13, "exchangeIdentityCredentials error: Account could not be added", false);
            resultCode = 9001;
        }

        listener.onResult(resultCode, intent, exception);
    }

    @Override
    public void onFailure(int error) {
        GlobalUtils.Log.e("AuthHelper", "exchangeIdentityCredentials error: Cannot get identity credentials");
        SignInException exception = new SignInException(10, "exchangeIdentityCredentials error: Cannot get identity credentials", false);
        listener.onResult(9001, null, exception);
    }
}
