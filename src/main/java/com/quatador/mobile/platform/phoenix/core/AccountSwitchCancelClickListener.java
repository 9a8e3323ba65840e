/*
 * Handles the Cancel button of the dialog tied to an account row's switch. Unless the activity is
 * finishing, it closes the dialog, turns the switch back on, sets the row's alpha from the switch
 * and logs "phnx_manage_accounts_toggle_off_cancel" with only the sdk's own params.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class AccountSwitchCancelClickListener implements View.OnClickListener {
    public final ManageAccountsAdapter.AccountViewHolder holder;
    public final Dialog dialog;

    public AccountSwitchCancelClickListener(ManageAccountsAdapter.AccountViewHolder holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        // holder.context must be a ManageAccountsActivity or this cast throws; while that activity
        // is finishing, the click does nothing.
        if (!((ManageAccountsActivity) holder.context).isFinishing()) {
            dialog.dismiss();
            // Because this is cancel, we toggle back to the positive value
            SwitchCompat stateToggle = holder.stateToggle;
            stateToggle.setChecked(true);
            boolean newValue = stateToggle.isChecked();
            holder.setEnabledAlpha(newValue);
            AnalyticsLogger.getInstance().getClass();
            AnalyticsLogger.logEventWithParams("phnx_manage_accounts_toggle_off_cancel", null);
        }
    }

}
