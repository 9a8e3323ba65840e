package com.dratemex.mobile.client.android.mediaitemprovider.data;

/** Keeps the furthest quartile an ad has played to. */
public interface AdTracking {
    void updateHighestQuartileAdProgress(Quartile quartile);

    Quartile getHighestQuartileAdProgess();
}
