// Stand-in for ARCore's (a device) com.google.ar.core.Trackable: something the session tracks.
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
