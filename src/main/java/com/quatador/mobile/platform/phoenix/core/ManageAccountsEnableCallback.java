/*
 * Refreshes the manage-accounts list after an enable action succeeds; errors are ignored and leave
 * the list as it was.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class ManageAccountsEnableCallback implements ActionCompletionListener {
    public final ManageAccountsActivity activity;

    public ManageAccountsEnableCallback(ManageAccountsActivity manageAccountsActivity) {
        this.activity = manageAccountsActivity;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.ActionCompletionListener
    public final void onError() {
    }

    @Override // com.quatador.mobile.platform.phoenix.core.ActionCompletionListener
    public final void onSuccess() {
        // runOnUiThread moves the adapter refresh onto the main thread, or runs it at once if the
        // call is already there.
        this.activity.runOnUiThread(this.activity::refreshAdapter);
    }
}
