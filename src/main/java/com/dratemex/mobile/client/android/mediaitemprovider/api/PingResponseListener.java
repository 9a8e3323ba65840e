package com.dratemex.mobile.client.android.mediaitemprovider.api;

/** Receives the ping (live timing) information of a media item; null when there is none. */
public interface PingResponseListener {
    void onPing(String pingResponse);
}
