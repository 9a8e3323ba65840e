/*
 * Carries out the follow-up step of migrating a V1 account once a first token request answers. On
 * success it saves the returned refresh token, then posts a token-exchange form to the token
 * endpoint. The form trades the stored refresh token, with the device secret as actor, for
 * migration tokens. The inner listener completes migration by marking the device session valid,
 * applying the response, saving the id token and device secret, and calling callback.onSuccess. A
 * failed first request goes to callback.onError; a failed exchange goes to notifyRefreshFailure
 * with the same callback.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class V1MigrationTokenListener implements AuthHelper.GetTokenAPIResponseListener {
    public final PhoenixAccount account;
    public final Context context;
    public final AuthManager authManager;
    public final PhoenixV1MigrationManager.MigrationCallback callback;

    public V1MigrationTokenListener(PhoenixAccount phoenixAccount, Context context, AuthManager authManager, PhoenixV1MigrationManager.MigrationCallback migrationCallback) {
        this.account = phoenixAccount;
        this.context = context;
        this.authManager = authManager;
        this.callback = migrationCallback;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onFailure(int errorCode) {
        this.callback.onError(errorCode);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onSuccess(@NonNull TokenResponse2 tokenResponse) {
        // Saved before the exchange below, which reads the subject token back from account user
        // data.
        this.account.setRefreshToken(tokenResponse.refreshToken);
        String deviceSecret = this.account.getDeviceSecret();
        // A missing secret is sent as an empty actor_token rather than being left out.
        if (TextUtils.isEmpty(deviceSecret)) {
            deviceSecret = "";
        }
        Context context = this.context;
        AuthConfig authConfig = new AuthConfig(context);
        AuthHelper.GetTokenAPIResponseListener migrationListener = new AuthHelper.GetTokenAPIResponseListener() {
            @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
            public final void onFailure(int errorCode) {
                V1MigrationTokenListener v1MigrationTokenListener = V1MigrationTokenListener.this;
                v1MigrationTokenListener.account.notifyRefreshFailure(errorCode, v1MigrationTokenListener.callback, true);
            }

            @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
            public final void onSuccess(@NonNull TokenResponse2 migratedResponse) {
                V1MigrationTokenListener v1MigrationTokenListener = V1MigrationTokenListener.this;
                // Session validity is set and every value stored before callback.onSuccess, which
                // runs last.
                v1MigrationTokenListener.account.setDeviceSessionValid(true);
                v1MigrationTokenListener.account.applyAuthResponse(migratedResponse);
                v1MigrationTokenListener.account.setUserData("id_token", migratedResponse.idToken);
                v1MigrationTokenListener.authManager.setDeviceSecret(migratedResponse.deviceSecret);
                v1MigrationTokenListener.callback.onSuccess();
            }
        };
        String subjectToken = this.account.getUserData(PhoenixAccount.refreshTokenKey);
        if (TextUtils.isEmpty(subjectToken)) {
            // With no stored refresh token, no request is sent and the inner listener fails at
            // once with -21, ending in notifyRefreshFailure.
            migrationListener.onFailure(-21);
        } else {
            // exchange the refresh token for migration tokens, with the device secret as actor
            HashMap headers = AuthHelper.createHeaders(context, this.account);
            String clientId = authConfig.clientId;
            // The audience is only the https scheme plus the IdP host, with no path.
            String audience = new Uri.Builder().scheme("https").authority(AuthConfig.getIdpHost(context)).build().toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            // grant_type names the OAuth 2.0 token-exchange grant; the requested and actor token
            // types are custom URNs.
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:migration-tokens");
            params.put("audience", audience);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
            params.put("subject_token", subjectToken);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
            String formUrlEncodedRequestBody = BaseUri.getFormUrlEncodedRequestBody(context, params);
            // TokenResponseCallback wraps migrationListener, so the request's outcome reaches the
            // inner listener.
            AccountNetworkAPI.getInstance(context).postForm(context, authConfig.getTokenUri().toString(), headers, formUrlEncodedRequestBody, new TokenResponseCallback(migrationListener));
        }
    }
}
