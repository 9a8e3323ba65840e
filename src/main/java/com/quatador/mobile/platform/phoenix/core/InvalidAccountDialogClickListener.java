package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Continue button of the invalid-account dialog (PhoenixDialogs.showInvalidAccountDialog): closes
 * the dialog and starts sign-in again for that account, its name as the login hint. The dialog's
 * analytics params go with the event. [type] is the caller's button index.
 */
public final class InvalidAccountDialogClickListener implements View.OnClickListener {
    public final int type;
    public final String accountName;
    public final Dialog dialog;
    public final Map params;
    public final FragmentActivity activity;

    public InvalidAccountDialogClickListener(int type, String accountName, Dialog dialog, Map params, FragmentActivity activity) {
        this.type = type;
        this.accountName = accountName;
        this.dialog = dialog;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AnalyticsLogger.logEventWithParams("phnx_invalid_account_alert_continue", params);
        Auth.SignIn signIn = new Auth.SignIn();
        if (!TextUtils.isEmpty(accountName)) {
            signIn.setLoginHint(accountName);
        }
        Intent intent = signIn.createIntent(activity);
        activity.startActivity(intent);
    }
}
