/*
 * Forwards biometric prompt outcomes to the manage-accounts screen as a single result code.
 * Success gives -1, while an error and a failed attempt both give 0, so the activity cannot tell
 * those two apart.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.hardware.biometrics.BiometricPrompt;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final ManageAccountsActivity activity;

    public BiometricAuthCallback(ManageAccountsActivity manageAccountsActivity) {
        this.activity = manageAccountsActivity;
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        this.activity.onDeviceLockResult(0);
    }

    /**
     * The platform calls this for each unrecognised attempt while the prompt stays open, so the
     * activity may receive 0 more than once.
     */
    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationFailed() {
        this.activity.onDeviceLockResult(0);
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        this.activity.onDeviceLockResult(-1);
    }
}
