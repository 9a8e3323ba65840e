/*
 * Runs one of three static providers chosen by type. Any other type value does nothing and returns
 * Unit.
 */
package com.yahoo.mobile.client.android.abu.follow.repository;

import com.yahoo.mobile.client.android.newsabu.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FollowRepositoryAction implements Function0 {
    public final int type;

    public FollowRepositoryAction(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        if (i == 0) {
            return FollowRepository.provideDefaultValue();
        }
        if (i == 1) {
            return HomerunApplication.runRefreshCookies();
        }
        if (i == 2) {
            return FollowTabFragment.provideAccountHelper();
        }
        // Reached for every type outside 0 to 2, giving callers a Unit result instead of an
        // exception.
        return Unit.INSTANCE;
    }
}
