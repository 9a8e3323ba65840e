/*
 * Keeps one process-wide telemetry delegate in a static field. Setting it again replaces the
 * previous delegate, and setting null stops logging.
 */
package com.yahoo.android.slideshow.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Hooks the host app gives the slideshow library. Without a telemetry delegate, events are
 * dropped.
 */
public final class SlideshowDelegates {

    public interface TelemetryDelegate {
        void logEvent(@NonNull String eventName, @Nullable Map<String, String> params);
    }

    @Nullable
    private static volatile TelemetryDelegate sTelemetryDelegate;

    private SlideshowDelegates() {
    }

    public static void setTelemetryDelegate(@Nullable TelemetryDelegate delegate) {
        sTelemetryDelegate = delegate;
    }

    public static void logEventToTelemetry(@NonNull String eventName, @Nullable Map<String, String> params) {
        // The volatile field is read once into a local. That way a delegate cleared by another
        // thread between the check and the call cannot cause a null dereference.
        TelemetryDelegate delegate = sTelemetryDelegate;
        if (delegate != null) {
            delegate.logEvent(eventName, params);
        }
    }
}
