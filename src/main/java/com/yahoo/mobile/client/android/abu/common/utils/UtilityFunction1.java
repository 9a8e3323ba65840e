/*
 * Holds no receiver and picks one of three static mappings by type, applying it to the single
 * argument after a cast.
 */
package com.yahoo.mobile.client.android.abu.common.utils;

import com.yahoo.mobile.client.android.abu.tv.search.model.SearchNewsResult;
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel;

import io.embrace.android.embracesdk.Embrace;
import io.embrace.android.embracesdk.internal.payload.AppFramework;

import kotlin.jvm.functions.Function1;

public final class UtilityFunction1 implements Function1 {
    public final int type;

    public UtilityFunction1(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        // Reading the outer test first: type 0 maps a ConnectivityUtils.NetworkState, type 1 maps
        // a SearchNewsResult, and any other value passes an AppFramework to Embrace.a.
        return i != 0 ? i != 1 ? (Object) Embrace.a((AppFramework) obj) : (Object) SearchResultViewModel.mapSearchNewsResult((SearchNewsResult) obj) : (Object) ConnectivityUtils.mapNetworkState((ConnectivityUtils.NetworkState) obj);
    }
}
