/*
 * Adapts two fragment callbacks to Kotlin's Function1. Mode 0 passes a stream style to a
 * StreamFragment handler, and every other mode passes an unboxed Boolean to a MySettingFragment
 * handler. invoke casts the fragment without checking it, so the fragment must match the mode.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.newsabu.settings.MySettingFragment;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class StreamOrSettingFunction implements Function1 {

    /**
     * Only 0 is matched, so any other value, such as 1 or -1, selects the subscription branch.
     */
    public final int mode;
    public final Fragment fragment;

    public StreamOrSettingFunction(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                StreamStyleSettings.StreamStyle styleValue = (StreamStyleSettings.StreamStyle) p;
                return StreamFragment.onStyleChanged((StreamFragment) fragment, styleValue);
            }
            default: {
                // A null p throws NullPointerException on unboxing, and a non-Boolean p throws
                // ClassCastException.
                boolean result = ((Boolean) p).booleanValue();
                return MySettingFragment.onSubscriptionResult((MySettingFragment) fragment, result);
            }
        }
    }

}
