/*
 * Maps a NewsArticlePagerSupportedData to its article UUID, throwing IllegalArgumentException
 * instead of returning null, so a call that returns always gives a non-null string.
 */
package com.yahoo.mobile.client.android.abu.common.article;

import kotlin.jvm.functions.Function1;

public final class NewsArticleMapFunction implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String articleUUID = ((NewsArticlePagerSupportedData) obj).getArticleUUID();
        if (articleUUID == null) throw new IllegalArgumentException("Required value was null.");
        return articleUUID;
    }
}
