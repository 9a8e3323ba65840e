/*
 * Handles a dialog button that both closes the dialog and finishes the web view activity behind
 * it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class DismissAndFinishClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final BaseWebViewActivity webActivity;

    public DismissAndFinishClickListener(Dialog dialog, BaseWebViewActivity baseWebViewActivity) {
        this.dialog = dialog;
        this.webActivity = baseWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The click hook runs first. The dialog is then dismissed before finish, so it is not left
        // attached to an activity that is going away.
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        this.dialog.dismiss();
        this.webActivity.finish();
    }
}
