/*
 * Has the account info activity refresh itself on its UI thread once an action succeeds. An error
 * leaves the screen as it is.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class AccountInfoCompletionListener implements ActionCompletionListener {
    public final AccountInfoActivity activity;

    public AccountInfoCompletionListener(final AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    @Override
    public final void onSuccess() {
        activity.runOnUiThread(activity::updateAccountInfo);
    }

    @Override
    public final void onError() {
        //Do Nothing
    }
}
