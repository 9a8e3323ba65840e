package com.yahoo.mobile.client.android.newsabu.mysave;

import android.view.View;

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper;

/**
 * Asks for sign-in on every click, as MySaveListFragment.onLogInClick does.
 */
public final class MySaveListClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AccountHelper.getInstance().requestLogIn();
    }
}
