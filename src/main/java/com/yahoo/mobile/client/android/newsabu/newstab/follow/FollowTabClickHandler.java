/*
 * Forwards every click on its view to FollowTabFragment.onLogInClicked, passing the clicked view
 * along.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import android.view.View;

public final class FollowTabClickHandler implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        FollowTabFragment.onLogInClicked(view);
    }
}
