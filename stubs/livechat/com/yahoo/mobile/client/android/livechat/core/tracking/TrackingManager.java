// Stand-in for the livechat library's TrackingManager (not served by a registry): forwards chat tracking to the host's delegate.
package com.yahoo.mobile.client.android.livechat.core.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class TrackingManager {

    public interface TrackingDelegate {
        void logEvent(@NonNull String event, long timeStamp, boolean upload, @Nullable Map<String, ?> data);

        void logScreenView(@NonNull String screenName, long timeStamp, boolean upload);
    }

    @Nullable
    private static volatile TrackingDelegate sDelegate;

    private TrackingManager() {
    }

    public static void setDelegate(@Nullable TrackingDelegate delegate) {
        sDelegate = delegate;
    }

    public static void logEvent(@NonNull String event, @Nullable Map<String, ?> data) {
        TrackingDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.logEvent(event, System.currentTimeMillis(), true, data);
        }
    }

    public static void logScreenView(@NonNull String screenName) {
        TrackingDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.logScreenView(screenName, System.currentTimeMillis(), true);
        }
    }
}
