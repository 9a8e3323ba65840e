/*
 * On a successful biometric check, logs that the app lock was resolved and clears the activity's
 * waiting-for-credential flag. It then calls the app-lock helper with false for the accounts and
 * closes the lock screen. The helper receives the application context rather than the activity,
 * which is finished right after.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.hardware.biometrics.BiometricPrompt;

public final class AppLockAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final AppLockActivity activity;

    public AppLockAuthCallback(AppLockActivity appLockActivity) {
        this.activity = appLockActivity;
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        AnalyticsLogger.logEvent("phnx_app_lock_resolved", null);
        this.activity.waitingForCredential = false;
        AppLockHelper appLockHelper = AppLockHelper.getInstance();
        AppLockActivity appLockActivity = this.activity;
        appLockHelper.setAppLockEnabledForAccounts(appLockActivity.getApplicationContext(), false);
        this.activity.finish();
    }
}
