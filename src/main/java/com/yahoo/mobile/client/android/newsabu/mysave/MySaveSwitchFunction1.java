/*
 * Adapts several unrelated one-argument callbacks to a single Function1 type, choosing the call by
 * the kind set at construction. The target object and the argument are cast to whatever that kind
 * expects. A mismatched pair fails with ClassCastException at invoke time.
 */
package com.yahoo.mobile.client.android.newsabu.mysave;

import android.widget.Button;

import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment;
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity;

import java.util.List;

import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;

public final class MySaveSwitchFunction1 implements Function1 {
    public final int kind;
    public final Object target;

    public MySaveSwitchFunction1(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                return MySaveListViewModel.onLoadCompleted((MySaveListViewModel) this.target, (Throwable) argument);
            case 1:
                return CategoryTabFragment.onWidgetsRefreshed((CategoryTabFragment) this.target, (List) argument);
            case 2:
                return NotificationDebuggerActivity.setupRefreshButton((NotificationDebuggerActivity) this.target, (Button) argument);
            default:
                // Any kind other than 0, 1 or 2 lands here. The comparison is by identity, so only
                // the very collection held as target yields the placeholder text instead of its
                // string form.
                return argument == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(argument);
        }
    }
}
