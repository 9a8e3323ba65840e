/*
 * Dispatches on type to one of three callbacks, passing the stored target as receiver and the
 * argument cast to the type that callback takes.
 */
package com.yahoo.mobile.client.android.abu.common.network;

import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment;
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

import okhttp3.Call;

public final class NetworkResultHandler implements Function1 {
    public final int type;
    public final Object target;

    public NetworkResultHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        Object receiver = this.target;
        // Type 0 expects an okhttp Call target and a Throwable argument, and type 1 expects a
        // NewsArticlePagerFragment and a List. Any other value, negatives included, goes to
        // FollowTabViewModel. A mismatched target and type fails with ClassCastException only when
        // invoke runs.
        switch (i) {
            case 0:
                return HttpCallKt.handleCallThrowable((Call) receiver, (Throwable) obj);
            case 1:
                return NewsArticlePagerFragment.onListUpdated((NewsArticlePagerFragment) receiver, (List) obj);
            default:
                return FollowTabViewModel.onWidgetStreamChanged((FollowTabViewModel) receiver, (List) obj);
        }
    }
}
