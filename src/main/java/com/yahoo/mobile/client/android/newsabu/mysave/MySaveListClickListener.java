package com.yahoo.mobile.client.android.newsabu.mysave;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to MySaveListFragment.onLogInClick.
 */
public final class MySaveListClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MySaveListFragment.onLogInClick(view);
    }
}
