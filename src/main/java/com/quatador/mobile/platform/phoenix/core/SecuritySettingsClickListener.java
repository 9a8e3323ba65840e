/*
 * Click handler for a dialog button that closes the dialog and opens the system security settings
 * screen.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class SecuritySettingsClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SecurityActivity activity;

    public SecuritySettingsClickListener(Dialog alertDialog, SecurityActivity loginActivity) {
        this.dialog = alertDialog;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        // cancel rather than dismiss is used, so any cancel listener set on the dialog also runs
        // before the settings screen opens.
        dialog.cancel();

        Intent goToSettingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        goToSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(goToSettingsIntent);
    }
}
