/*
 * Animation that moves a ProgressBar's progress linearly from startValue to endValue as the
 * animation runs.
 */
package com.yahoo.mobile.common.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animate the progress bar.
 */
public class ProgressBarAnimation extends Animation {
    public ProgressBar progressBar;
    public float startValue;
    public float endValue;

    public ProgressBarAnimation(ProgressBar progressBar, float startValue, float endValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // For example, a start of 20, an end of 80 and an interpolated time of 0.5 give 50; the
        // int cast truncates any fraction.
        float value = startValue + (endValue - startValue) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}
