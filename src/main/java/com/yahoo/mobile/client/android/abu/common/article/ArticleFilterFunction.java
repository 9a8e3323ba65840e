/*
 * A Boolean predicate chosen by kind. Kind 0 keeps articles that are valid for the news article
 * pager, and any other kind returns the negation of DebugProbesImpl.d on a CoroutineOwner.
 */
package com.yahoo.mobile.client.android.abu.common.article;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.debug.internal.DebugProbesImpl;

public final class ArticleFilterFunction implements Function1 {
    public final int kind;

    public ArticleFilterFunction(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((NewsArticlePagerSupportedData) obj).isValidForNewsArticlePager());
            default:
                return Boolean.valueOf(!DebugProbesImpl.d((DebugProbesImpl.CoroutineOwner) obj));
        }
    }
}
