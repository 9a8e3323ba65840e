/*
 * Holds no receiver and applies one of three static functions to the argument, chosen by type.
 */
package com.yahoo.mobile.client.android.abu.common.utils;

import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamViewModel;
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabListKt;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class UtilityJsonFunction implements Function1 {
    public final int type;

    public UtilityJsonFunction(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        // Type 0 passes obj unchanged to ListInsertFrequency.alwaysFalse. Type 1 casts it to
        // Integer for ProviderStreamViewModel's ad factory. Any other value parses it as a
        // JSONObject item.
        return i != 0 ? i != 1 ? (Object) NewsTabListKt.parseJsonItem((JSONObject) obj) : (Object) ProviderStreamViewModel.createTaboolaAd((Integer) obj) : (Object) ListInsertFrequency.alwaysFalse(obj);
    }
}
