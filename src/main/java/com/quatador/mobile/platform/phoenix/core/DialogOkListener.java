/*
 * Click listener that dismisses the given Dialog and then finishes the BaseWebViewActivity.
 * Dismissing first keeps the dialog from outliving its finishing activity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

public final class DialogOkListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;
    public final Dialog dialog;

    public DialogOkListener(Dialog dialog, BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.getClass();
        this.dialog.dismiss();
        this.activity.finish();
    }
}
