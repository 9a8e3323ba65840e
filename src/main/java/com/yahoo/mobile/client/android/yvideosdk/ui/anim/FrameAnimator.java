package com.yahoo.mobile.client.android.yvideosdk.ui.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.Interpolator;

/** Runs an animation of a number of frames, handing each frame its progress from 0 to 1. */
public abstract class FrameAnimator {
    private static final long FRAME_MS = 16;

    private final ValueAnimator animator;

    public FrameAnimator(Context context, int frames, Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(frames * FRAME_MS);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> onFrame((Float) a.getAnimatedValue()));
    }

    /** Draws the frame at {@code ratio} of the way through, interpolated. */
    public abstract void onFrame(float ratio);

    public void setAnimationListener(Animator.AnimatorListener listener) {
        animator.removeAllListeners();
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
