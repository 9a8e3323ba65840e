// Stand-in for Google Play services vision (com.google.android.gms.vision.Detector): hands detections to a processor; no detection engine on this host.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    /** Whether the detection engine is available; the stand-in has none. */
    public boolean isOperational() {
        return false;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (this) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /** Releases the processor; the detector hands on no more detections. */
    public void release() {
        setProcessor(null);
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
