package com.yahoo.widget;

import android.animation.ValueAnimator;

/** Tells the toast's animation listener how far the toast has slid in. */
public final class ShowAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FujiSuperToast toast;

    public ShowAnimatorUpdateListener(final FujiSuperToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (toast.animationListener != null) {
            toast.animationListener.onAnimationInUpdated(animation.getAnimatedFraction());
        }
    }
}
