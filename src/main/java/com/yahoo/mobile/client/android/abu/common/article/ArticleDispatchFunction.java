/*
 * Maps one input to one output, chosen by the kind fixed at construction. Kind 0 returns the
 * article UUID of a NewsArticlePagerSupportedData, kind 1 converts a VideoStreamAdapterData
 * through P13nStreamViewModel.mapVideoStreamData, and any other kind parses a JSONObject with
 * ImagesKt.fromJson. The caller must pass the type that matches the kind, or the cast throws.
 */
package com.yahoo.mobile.client.android.abu.common.article;

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.ImagesKt;
import com.yahoo.mobile.client.android.abu.tv.p13n.P13nStreamViewModel;
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ArticleDispatchFunction implements Function1 {
    public final int kind;

    public ArticleDispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String articleUUID = ((NewsArticlePagerSupportedData) obj).getArticleUUID();
                // A missing UUID fails here rather than producing a null result.
                if (articleUUID == null) throw new IllegalArgumentException("Required value was null.");
                return articleUUID;
            case 1:
                return P13nStreamViewModel.mapVideoStreamData((VideoStreamAdapterData) obj);
            default:
                return ImagesKt.fromJson((JSONObject) obj);
        }
    }
}
