// Stand-in for ARCore's (a device) com.google.ar.core.Frame: one camera frame with its light estimate.
package com.google.ar.core;

public class Frame {
    private final LightEstimate lightEstimate;

    public Frame(LightEstimate lightEstimate) {
        this.lightEstimate = lightEstimate;
    }

    public LightEstimate getLightEstimate() {
        return lightEstimate;
    }
}
