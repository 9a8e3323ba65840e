/*
 * After a successful biometric check, looks up the account for the picker's selected username
 * through the AuthManager singleton and selects it in the picker. Both fields hold picker
 * activities: context only supplies the AuthManager lookup, while activity supplies the username
 * and receives the selection.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.hardware.biometrics.BiometricPrompt;

public final class AccountPickerAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final AccountPickerActivity activity;
    public final AccountPickerActivity context;

    public AccountPickerAuthCallback(AccountPickerActivity activity, AccountPickerActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        PhoenixAccount accountByUsername = ((AuthManager) AuthManager.getInstance(this.context)).getAccountByUsername(this.activity.selectedUserName);
        this.activity.selectAccount(accountByUsername);
    }
}
