/*
 * Click listener that dismisses the given dialog and then starts sign-in on AccountPickerActivity
 * with the login hint it was built with.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

public final class LoginHintClickListener implements View.OnClickListener {
    public final AccountPickerActivity activity;
    public final Dialog dialog;
    public final String loginHint;

    public LoginHintClickListener(AccountPickerActivity accountPickerActivity, Dialog dialog, String loginHint) {
        this.activity = accountPickerActivity;
        this.dialog = dialog;
        this.loginHint = loginHint;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.getClass();
        // Dismissed first so the dialog does not stay over the sign-in flow that follows.
        this.dialog.dismiss();
        this.activity.onSignInWithLoginHint(this.loginHint);
    }
}
