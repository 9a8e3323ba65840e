/*
 * Picks between two one-argument calls by kind. Kind 0 hands a Result to
 * NewsTabManager.onTabsResult, and any other value parses a JSONObject with
 * SearchResultKt.fromJson. The argument is cast to match, so it must fit the chosen kind.
 */
package com.yahoo.mobile.client.android.newsabu.newstab;

import com.yahoo.mobile.client.android.abu.tv.search.model.SearchResultKt;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class NewsTabResultFunction1 implements Function1 {
    public final int kind;

    public NewsTabResultFunction1(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                return NewsTabManager.onTabsResult((Result) argument);
            default:
                return SearchResultKt.fromJson((JSONObject) argument);
        }
    }
}
