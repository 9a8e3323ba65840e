// Stand-in for ARCore's (a device) com.google.ar.core.TrackingState.
package com.google.ar.core;

public enum TrackingState { PAUSED, STOPPED, TRACKING }
