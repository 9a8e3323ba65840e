package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import java.util.Map;

/** Told about each beacon of an ad break: its event id and the data sent with it. */
public interface AdBreakEventListener {
    void onBeacon(@NonNull String eventId, @NonNull Map<String, Object> data);
}
