/*
 * Dispatches on the kind, using the target captured at construction. Kind 0 finishes the target
 * BlockerActivity with finishAffinity. Kinds 1 and 2 forward the input List to the onListChanged
 * hook of a search fragment or a now-playing fragment. Any other kind treats the target as a
 * function. The target's type must match the kind, or the cast fails.
 */
package com.yahoo.mobile.client.android.abu.common.blocker;

import com.yahoo.mobile.client.android.abu.tv.search.SearchControlFragment;
import com.yahoo.mobile.client.android.abu.tv.ui.TvTabNowPlayingFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.time.Duration;

import kotlinx.coroutines.DelayKt;

public final class BlockerDispatchFunction implements Function1 {
    public final int kind;
    public final Object target;

    public BlockerDispatchFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((BlockerActivity) this.target).finishAffinity();
                // Returns Unit so that the activity case still gives a Function1 result.
                return Unit.INSTANCE;
            case 1:
                return SearchControlFragment.onListChanged((SearchControlFragment) this.target, (List) obj);
            case 2:
                return TvTabNowPlayingFragment.onListChanged((TvTabNowPlayingFragment) this.target, (List) obj);
            default:
                // The target function gives a Duration for the input, which is unboxed to its raw
                // value and turned into delay milliseconds.
                return DelayKt.toDelayMillis_LRDsOJo(((Duration) ((Function1) this.target).invoke(obj)).unbox_impl());
        }
    }
}
