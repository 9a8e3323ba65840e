package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The account id (YID) pieces of the sign-in core, as handed out by {@link AuthManager#module()}.
 */
public final class AccountIdModule {
    final AuthManager authManager;

    AccountIdModule(@NonNull AuthManager authManager) {
        this.authManager = authManager;
    }

    @NonNull
    public AccountIdDeviceUtils getAccountIdDeviceUtils(@NonNull Context context) {
        return new AccountIdDeviceUtils(context.getApplicationContext(), authManager);
    }
}
