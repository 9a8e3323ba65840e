package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * Receives the telemetry of calls to the video server.
 *
 * @param <T> the media item type of the calls
 */
public interface VideoAPITelemetryListener<T> {
}
