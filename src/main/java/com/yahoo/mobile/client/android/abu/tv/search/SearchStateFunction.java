/*
 * Function1 holding one fragment. Mode 0 passes a search control view-model state to a
 * SearchControlFragment handler. Any other mode passes a string to a TvTabNowPlayingFragment
 * handler.
 */
package com.yahoo.mobile.client.android.abu.tv.search;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.abu.tv.ui.TvTabNowPlayingFragment;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class SearchStateFunction implements Function1 {

    public final int mode;
    /**
     * This must be a SearchControlFragment for mode 0 and a TvTabNowPlayingFragment for any other
     * mode, or invoke fails its cast.
     */
    public final Fragment fragment;

    public SearchStateFunction(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                SearchControlViewModel.State state = (SearchControlViewModel.State) p;
                return SearchControlFragment.onStateChanged((SearchControlFragment) fragment, state);
            }
            default: {
                String prevFragment = (String) p;
                return TvTabNowPlayingFragment.onPrevFragmentReceived((TvTabNowPlayingFragment) fragment, prevFragment);
            }
        }
    }
}
