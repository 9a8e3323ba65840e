/*
 * Stateless Function1 with two branches. Mode 0 passes provider stream adapter data to a static
 * view-model check. Every other mode passes an AppFramework value to an Embrace static call and
 * returns its result.
 */
package com.yahoo.mobile.client.android.abu.tv.provider;

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData;

import io.embrace.android.embracesdk.Embrace;
import io.embrace.android.embracesdk.internal.payload.AppFramework;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class ProviderEmbraceFunction implements Function1 {

    /**
     * Only 0 is matched, so any other value, such as 1, selects the AppFramework branch.
     */
    public final int mode;

    public ProviderEmbraceFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                ProviderStreamAdapterData adapterData = (ProviderStreamAdapterData) p;
                return ProviderStreamViewModel.isStoryOrVideoItem(adapterData);
            }
            default: {
                AppFramework appFramework = (AppFramework) p;
                return Embrace.b(appFramework);
            }
        }
    }

}
