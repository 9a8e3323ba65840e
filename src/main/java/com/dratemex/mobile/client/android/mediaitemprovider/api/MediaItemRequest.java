package com.dratemex.mobile.client.android.mediaitemprovider.api;

/** A pending request for media items; cancel stops it and its callback is not called afterwards. */
public interface MediaItemRequest {
    void cancel();
}
