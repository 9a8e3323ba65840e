/*
 * Type 0 passes a String to FollowApiClient.quoteItemId, and any nonzero type parses a JSONObject
 * with WidgetResultParseHelper.parseWidgetJson.
 */
package com.yahoo.mobile.client.android.abu.follow.repository;

import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class FollowRepositoryFunction1 implements Function1 {
    public final int type;

    public FollowRepositoryFunction1(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return this.type != 0 ? (Object) WidgetResultParseHelper.parseWidgetJson((JSONObject) obj) : (Object) FollowApiClient.quoteItemId((String) obj);
    }
}
