/*
 * Stateless Function2 with two branches. Mode 0 hands a view and its RecyclerView to the provider
 * fragment's top-spacing helper. Any other mode hands a JSONArray and a boxed Integer index to a
 * video-model item helper.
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
public final class ProviderViewPairFunction implements Function2 {

    public final int mode;

    public ProviderViewPairFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p, Object q) {
        switch (mode) {
            case 0:
                return ProviderStreamFragment.getItemTopSpacing((View) p, (RecyclerView) q);
            default:
                // q is cast but not unboxed, so a null index is passed on unchanged.
                return NCPVideoKt.arrayItemAt((JSONArray) p, (Integer) q);
        }
    }
}
