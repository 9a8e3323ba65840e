/*
 * Completes an SSO sign-in from a token response. Success marks the listener's account as having a
 * valid device session and adds an account to AuthManager from the id, access and refresh tokens.
 * The cookies, device secret, expiry and the add_account_by_sso flow go in as extras, and then
 * ssoResponse.onSuccess is called. Failure is passed to the account's notifyRefreshFailure with
 * the same ssoResponse.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class SsoTokenListener implements AuthHelper.GetTokenAPIResponseListener {
    public final PhoenixAccount account;
    public final Context context;
    public final SsoSuccessResponse ssoResponse;

    public SsoTokenListener(PhoenixAccount phoenixAccount, Context context, SsoSuccessResponse ssoSuccessResponse) {
        this.account = phoenixAccount;
        this.context = context;
        this.ssoResponse = ssoSuccessResponse;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onFailure(int errorCode) {
        this.account.notifyRefreshFailure(errorCode, this.ssoResponse, true);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onSuccess(@NonNull TokenResponse2 tokenResponse) {
        this.account.setDeviceSessionValid(true);
        HashMap accountExtras = new HashMap();
        accountExtras.put("cookies", tokenResponse.cookies);
        accountExtras.put("device_secret", tokenResponse.deviceSecret);
        accountExtras.put("expires_in", tokenResponse.expiresIn);
        accountExtras.put("add_account_flow", "add_account_by_sso");
        ((AuthManager) AuthManager.getInstance(this.context)).addAccount(tokenResponse.idToken, tokenResponse.accessToken, tokenResponse.refreshToken, accountExtras);
        // Runs only after addAccount returns, so the caller is told once the account has been
        // handed over.
        this.ssoResponse.onSuccess();
    }
}
