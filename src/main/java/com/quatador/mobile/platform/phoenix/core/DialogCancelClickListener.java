/*
 * Cancels the given dialog on click, after ViewSwazzledHooks.OnClickListener._preOnClick; cancel,
 * unlike dismiss, also runs the dialog's cancel listener if one is set.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        dialog.cancel();
    }

}
