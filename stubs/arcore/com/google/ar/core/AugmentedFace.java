// Stand-in for ARCore's (a device) com.google.ar.core.AugmentedFace: a detected face.
package com.google.ar.core;

public class AugmentedFace implements Trackable {
    private TrackingState trackingState = TrackingState.STOPPED;

    @Override
    public TrackingState getTrackingState() {
        return trackingState;
    }
}
