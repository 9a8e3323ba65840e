package com.yahoo.mobile.client.android.yvideosdk.cast;

/** Hears the cast session coming up (true) and going down (false). */
public interface CastPlaybackListener {
    void onCastConnectivityStatusChange(boolean connected);

    class Base implements CastPlaybackListener {
        @Override
        public void onCastConnectivityStatusChange(boolean connected) {
        }
    }
}
