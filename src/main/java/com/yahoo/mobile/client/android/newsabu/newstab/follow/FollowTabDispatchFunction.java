/*
 * Puts four unrelated one-argument functions behind a single Function1 type and picks one by the
 * kind fixed at construction. Each branch casts the argument to the type it expects, so a kind
 * paired with the wrong argument fails with ClassCastException.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem;
import com.yahoo.mobile.client.android.newsabu.notification.TopicListProvider;
import com.yahoo.mobile.client.android.newsabu.notification.UserTopic;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class FollowTabDispatchFunction implements Function1 {
    // Selects which of the merged functions this instance runs.
    public final int kind;

    public FollowTabDispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return FollowTabViewModel.isVideoOrStoryItem((StreamAdapterItem) value);
            case 1:
                return TopicListProvider.mapUserTopic((UserTopic) value);
            case 2:
                // Returns a boxed Boolean that is true only when the argument is null.
                return value == null;
            default:
                {
                    CoroutineContext.Element element = (CoroutineContext.Element) value;
                    // Every kind other than 0, 1 and 2 lands here. It returns the context element
                    // when it is an ExecutorCoroutineDispatcher and null otherwise.
                    return element instanceof ExecutorCoroutineDispatcher ? (ExecutorCoroutineDispatcher) element : null;
                }
        }
    }
}
