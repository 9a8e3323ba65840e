/*
 * Stateless Function2 that forwards a pair to one of two static helpers. Mode 0 passes a view and
 * its RecyclerView to the provider fragment's bottom-spacing helper. Any other mode passes a
 * JSONArray and an Integer index to a video-model helper.
 */
package com.yahoo.mobile.client.android.abu.tv.provider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideoKt;

import kotlin.jvm.functions.Function2;

import org.json.JSONArray;

/**
 * Two-argument callback whose body is selected by {@code mode}.
 */
public final class ProviderStreamPairFunction implements Function2 {

    public final int mode;

    public ProviderStreamPairFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p, Object q) {
        switch (mode) {
            case 0: {
                return ProviderStreamFragment.getItemBottomSpacing((View) p, (RecyclerView) q);
            }
            default:
                // q stays boxed, so a null index reaches the helper as null rather than failing an
                // unboxing step.
                return NCPVideoKt.arrayValueAt((JSONArray) p, (Integer) q);
        }
    }
}
