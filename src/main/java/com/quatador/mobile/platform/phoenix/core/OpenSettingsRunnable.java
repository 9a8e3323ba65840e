/*
 * Sends the user to the system Settings screen, then dismisses the dialog and finishes the web
 * view activity. FLAG_ACTIVITY_NEW_TASK starts Settings in its own task, so it stays open after
 * this activity finishes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;

public final class OpenSettingsRunnable implements Runnable {
    public final BaseWebViewActivity activity;
    public final Dialog dialog;

    public OpenSettingsRunnable(Dialog dialog, BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseWebViewActivity baseWebViewActivity = this.activity;
        baseWebViewActivity.startActivity(intent);
        this.dialog.dismiss();
        baseWebViewActivity.finish();
    }
}
