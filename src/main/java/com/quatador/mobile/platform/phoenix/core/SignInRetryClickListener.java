/*
 * Handles the retry button of a sign-in dialog. It closes the dialog, logs the start of a
 * cookie-refresh sign-in with the page's parameters, and launches sign-in prefilled with the
 * stored login hint.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.Map;

public final class SignInRetryClickListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;
    public final Dialog dialog;
    public final String loginHint;

    public SignInRetryClickListener(BaseWebViewActivity baseWebViewActivity, Dialog dialog, String loginHint) {
        this.activity = baseWebViewActivity;
        this.dialog = dialog;
        this.loginHint = loginHint;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        Map<String, Object> pageParams = this.activity.getPageParams(null);
        analyticsLogger.logEventWithParams("phnx_webview_refresh_cookies_sign_in_start", pageParams);
        Intent intent = new Auth.SignIn().setLoginHint(this.loginHint).createIntent(this.activity);
        // The current screen name is attached as origin data, recording which screen started the
        // sign-in.
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", this.activity.getScreenName());
        // Request code 9002 tags the result, and the web view activity finishes right after the
        // launch.
        this.activity.startActivityForResult(intent, 9002);
        this.activity.finish();
    }
}
