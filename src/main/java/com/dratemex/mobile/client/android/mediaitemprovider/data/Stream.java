package com.dratemex.mobile.client.android.mediaitemprovider.data;

/** A stream URL and the manifest it serves. */
public interface Stream {
    String getStreamUrl();

    String getManifest();
}
