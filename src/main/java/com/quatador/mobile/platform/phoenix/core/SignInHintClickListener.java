/*
 * On click, dismisses the given dialog and then starts sign-in in ManageAccountsActivity with the
 * stored login hint, so the dialog closes before the sign-in flow begins.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

public final class SignInHintClickListener implements View.OnClickListener {
    public final ManageAccountsActivity activity;
    public final Dialog dialog;
    public final String loginHint;

    public SignInHintClickListener(ManageAccountsActivity activity, Dialog dialog, String loginHint) {
        this.activity = activity;
        this.dialog = dialog;
        this.loginHint = loginHint;
    }

    @Override
    public void onClick (View v) {
        dialog.dismiss();
        activity.onSignInWithLoginHint(loginHint);
    }
}
