package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.animation.Animator;

/** An animator listener whose methods do nothing, for listeners that override a few. */
public class AnimationListenerAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
