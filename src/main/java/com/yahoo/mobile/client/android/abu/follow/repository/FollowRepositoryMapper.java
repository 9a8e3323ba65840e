/*
 * Holds no receiver and maps one input to one output using the static function chosen by type.
 */
package com.yahoo.mobile.client.android.abu.follow.repository;

import com.yahoo.mobile.client.android.abu.follow.model.FollowUserProfile;
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo;
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepositoryImpl;
import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class FollowRepositoryMapper implements Function1 {
    public final int type;

    public FollowRepositoryMapper(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        // Type 0 maps a FollowUserProfile, and type 1 maps an NCPVideo through
        // NcpVideoRepositoryImpl. Any other value parses a JSONObject widget item.
        return i != 0 ? i != 1 ? (Object) WidgetResultParseHelper.parseWidgetItemJson((JSONObject) obj) : (Object) NcpVideoRepositoryImpl.mapVideo((NCPVideo) obj) : (Object) FollowRepository.mapUserProfile((FollowUserProfile) obj);
    }
}
