/*
 * Relays the result of an account info fetch to AccountInfoActivity, switching to its UI thread
 * before touching any view. On success it dismisses the progress dialog and swaps the adapter's
 * items for the fetched menu groups. On error it hands the error code to AccountInfoErrorRunnable.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

public final class AccountInfoResponseHandler implements OnAccountInfoResponseListener {
    public final AccountInfoActivity accountInfoActivity;

    public AccountInfoResponseHandler(final AccountInfoActivity accountInfoActivity) {
        this.accountInfoActivity = accountInfoActivity;
    }

    @Override
    public void onSuccess(final List<NavigationMenuParser> navigationMenuParserList) {
        accountInfoActivity.runOnUiThread(() -> {
            // The fetched groups replace the list, mirroring the error path that clears it.
            accountInfoActivity.safeDismissProgressDialog();
            accountInfoActivity.adapter.items.clear();
            accountInfoActivity.adapter.items.addAll(navigationMenuParserList);
            accountInfoActivity.adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onError(final int errorCode) {
        accountInfoActivity.runOnUiThread(new AccountInfoErrorRunnable(this, errorCode));
    }
}
