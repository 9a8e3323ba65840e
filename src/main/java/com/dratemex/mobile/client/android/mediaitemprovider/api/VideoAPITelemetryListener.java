package com.dratemex.mobile.client.android.mediaitemprovider.api;

/** Receives the telemetry of calls to the video server. */
public interface VideoAPITelemetryListener {
}
