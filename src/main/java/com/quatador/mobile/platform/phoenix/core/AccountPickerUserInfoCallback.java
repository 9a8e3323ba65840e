/*
 * Logs an analytics event for the account picker's user-info fetch, one for error and one for
 * success; on success it also refreshes the picker's account list.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class AccountPickerUserInfoCallback implements ActionCompletionListener {
    public final AccountPickerActivity activity;

    public AccountPickerUserInfoCallback(AccountPickerActivity accountPickerActivity) {
        this.activity = accountPickerActivity;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.ActionCompletionListener
    public final void onError() {
        AnalyticsLogger.logEvent("phnx_account_picker_fetch_user_info_error", null);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.ActionCompletionListener
    public final void onSuccess() {
        AnalyticsLogger.getInstance().logEventWithParams("phnx_account_picker_fetch_user_info_success", null);
        // The completion may arrive off the main thread, and adapter views may only be changed on
        // the UI thread, so the refresh is posted there.
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AccountPickerUserInfoCallback.this.activity.adapter.notifyAccountSetChanged();
            }
        });
    }
}
