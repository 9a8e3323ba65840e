// Stand-in for ARCore's (a device) com.google.ar.core.LightEstimate: the ambient light of a camera frame.
package com.google.ar.core;

public class LightEstimate {
    private final float pixelIntensity;

    public LightEstimate(float pixelIntensity) {
        this.pixelIntensity = pixelIntensity;
    }

    public float getPixelIntensity() {
        return pixelIntensity;
    }
}
