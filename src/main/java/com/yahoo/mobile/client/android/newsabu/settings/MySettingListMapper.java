/*
 * Exposes MySettingViewModel.passThroughList as a Function1 over List, casting the argument before
 * it delegates.
 */
package com.yahoo.mobile.client.android.newsabu.settings;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MySettingListMapper implements Function1 {
    @Override
    public final Object invoke(Object list) {
        return MySettingViewModel.passThroughList((List) list);
    }
}
