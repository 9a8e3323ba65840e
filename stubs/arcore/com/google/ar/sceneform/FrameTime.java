// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.FrameTime: the time of one rendered frame.
package com.google.ar.sceneform;

public class FrameTime {
    private final long startNanos;

    public FrameTime(long startNanos) {
        this.startNanos = startNanos;
    }

    public long getStartNanos() {
        return startNanos;
    }
}
