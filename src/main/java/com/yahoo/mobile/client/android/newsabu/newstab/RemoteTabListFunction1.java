/*
 * Casts its argument to String and forwards it to quote, returning that call's result unchanged.
 */
package com.yahoo.mobile.client.android.newsabu.newstab;

import kotlin.jvm.functions.Function1;

public final class RemoteTabListFunction1 implements Function1 {
    @Override
    public final Object invoke(Object text) {
        return NewsTabRepository$getRemoteTabListAndCached$2.quote((String) text);
    }
}
