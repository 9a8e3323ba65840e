// Stand-in for Google Play services vision (com.google.android.gms.vision.CameraSource): no camera on this host, start fails with IOException.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        throw new IOException("No camera available");
    }

    /** Nothing runs, since start never opens a camera. */
    public void stop() {
    }

    /** Nothing to free, since start never opens a camera. */
    public void release() {
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
