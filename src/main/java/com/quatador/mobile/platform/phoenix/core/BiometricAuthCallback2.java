/*
 * Routes a biometric prompt result to AccountInfoActivity. A successful check opens the selected
 * item link with "1" as the second argument, and an error or failed attempt cancels the avatar
 * upload.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.hardware.biometrics.BiometricPrompt;

public final class BiometricAuthCallback2 extends BiometricPrompt.AuthenticationCallback {

    public final AccountInfoActivity activity;

    public BiometricAuthCallback2(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorMessage) {
        activity.cancelAvatarUpload();
    }


    @Override
    public void onAuthenticationFailed() {
        activity.cancelAvatarUpload();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        activity.openAccountLink(activity.selectedItemUri, "1");
    }


}
