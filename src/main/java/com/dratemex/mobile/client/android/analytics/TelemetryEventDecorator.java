package com.dratemex.mobile.client.android.analytics;

import android.os.Parcelable;

/** Extra telemetry state that travels with a saved player state. */
public interface TelemetryEventDecorator extends Parcelable {
}
