// Stand-in for ARCore's (a device) com.google.ar.core.Plane: a detected surface.
package com.google.ar.core;

public class Plane implements Trackable {
    private TrackingState trackingState = TrackingState.STOPPED;

    @Override
    public TrackingState getTrackingState() {
        return trackingState;
    }
}
