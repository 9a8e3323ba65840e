/*
 * Function1 that delivers one emitted value to an owner object chosen by mode. The owners are a
 * provider view model's stream list, an ads merger's non-ad source, a saved-list fragment, and a
 * category tab view model's widget stream; for any other mode it is a receive channel to cancel.
 * target is held as Object and cast in each branch, so the caller must pair each mode with the
 * matching owner type or invoke throws ClassCastException.
 */
package com.yahoo.mobile.client.android.abu.tv.provider;

import com.yahoo.mobile.client.android.abu.tv.tvstream.AdsMerger;
import com.yahoo.mobile.client.android.abu.tv.tvstream.NonAdSourceProvider;
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment;
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class ProviderChannelFunction implements Function1 {

    public final int mode;
    /**
     * The owner the callback acts on; its runtime type must match the branch that mode selects.
     */
    public final Object target;

    public ProviderChannelFunction(Object holder, int mode) {
        this.mode = mode;
        this.target = holder;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                List streamResponse = (List) p;
                return ProviderStreamViewModel.onStreamListChanged((ProviderStreamViewModel) target, streamResponse);
            }
            case 1: {
                NonAdSourceProvider nonAdSource = (NonAdSourceProvider) p;
                return AdsMerger.onNonAdSourceChanged((AdsMerger) target, nonAdSource);
            }
            case 2: {
                List saveData = (List) p;
                return MySaveListFragment.onListLoaded((MySaveListFragment) target, saveData);
            }
            case 3: {
                List widgetData = (List) p;
                return CategoryTabViewModel.onWidgetStreamChanged((CategoryTabViewModel) target, widgetData);
            }
            default:
                // Cancels the channel held in target with p as the cause. A null p is accepted,
                // and a non-Throwable p fails the cast.
                ChannelsKt.cancelConsumed((ReceiveChannel) target, (Throwable) p);
                // Function1 must return an object, so this branch, which has no result, returns
                // Unit.
                return Unit.INSTANCE;
        }
    }
}
