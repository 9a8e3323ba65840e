/*
 * Maps a JSONObject through one of two functions chosen by kind. Kind 0 goes to
 * FollowTabRepository.identityJson and any other value goes to SearchResultKt.parseSearchResult.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import com.yahoo.mobile.client.android.abu.tv.search.model.SearchResultKt;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class FollowTabJsonMapper implements Function1 {
    // Selects which of the merged functions this instance runs.
    public final int kind;

    public FollowTabJsonMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object json) {
        int kind = this.kind;
        // The cast runs before the switch, so a non-JSONObject argument fails for either kind.
        JSONObject object = (JSONObject) json;
        switch (kind) {
            case 0:
                return FollowTabRepository.identityJson(object);
            default:
                return SearchResultKt.parseSearchResult(object);
        }
    }
}
