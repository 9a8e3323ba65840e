/*
 * Pans a panorama from gyroscope input. register() asks the SensorManager for the gyroscope at
 * game rate. Each event integrates the rate about y over the time since the previous event,
 * converts that to pixels and scrolls the view. unregister() releases the sensor. setPaused() and
 * an empty scroller both reset the timestamp, so the first event afterwards only sets a new
 * baseline instead of integrating over the gap.
 */
package com.quatador.mobile.ads.midemex.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Pans a panorama as the phone turns: the gyroscope's rotation about the vertical axis moves the
 * scroller by the matching share of the panorama's width (a full turn is the whole width).
 */
public class PanoGyroListener implements SensorEventListener {
    private static final float NS_TO_S = 1.0f / 1_000_000_000f;
    private final SMPanoHorizontalScrollView scrollView;
    private SensorManager sensorManager;
    private volatile boolean paused;
    private long lastTimestamp;
    /**
     * Keeps the fractional pixels between events, so slow turns still add up to whole-pixel
     * scrolls.
     */
    private float pendingPx;

    public PanoGyroListener(SMPanoHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void register(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            // Without this reset, the first event would integrate over the time since an old
            // registration.
            lastTimestamp = 0;
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // On resume, the next event becomes a fresh baseline, so the time spent paused is not
        // turned into a jump.
        lastTimestamp = 0;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused || scrollView == null || scrollView.getChildCount() == 0) {
            lastTimestamp = 0;
            return;
        }
        if (lastTimestamp != 0) {
            // For example, a rate of 0.5 rad/s over dt 0.02 s with a 6283 px wide panorama gives
            // 0.5·0.02·6283/2π ≈ 10 px subtracted, scrolling 10 px left.
            float dt = (event.timestamp - lastTimestamp) * NS_TO_S;
            int panoramaWidth = scrollView.getChildAt(0).getWidth();
            // Turning left (positive rate about y) shows the part to the left.
            pendingPx -= event.values[1] * dt * panoramaWidth / (float) (2 * Math.PI);
            // The int cast truncates toward zero. For example, pendingPx of -2.7 scrolls -2 and
            // leaves -0.7 for the next event.
            int px = (int) pendingPx;
            if (px != 0) {
                scrollView.scrollBy(px, 0);
                pendingPx -= px;
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
