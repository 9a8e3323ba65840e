package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

/** Hears the ad break an AdsDelegate found for a media item, and its later updates. */
public interface AdBreakResponseListener<T extends Break> {
    /** The break to play; null when there is none (or no more to come). */
    void onAdBreakAvailable(@Nullable T adBreak);

    /** The break handed before has changed (e.g. an ad was added or left unfilled). */
    void onAdBreakUpdate(T adBreak);
}
