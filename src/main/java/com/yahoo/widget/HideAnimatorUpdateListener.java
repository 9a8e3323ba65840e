package com.yahoo.widget;

import android.animation.ValueAnimator;

/** Tells the toast's animation listener how much of the toast is still visible while it slides out. */
public final class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FujiSuperToast toast;

    public HideAnimatorUpdateListener(final FujiSuperToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (toast.animationListener != null) {
            toast.animationListener.onAnimationOutUpdated(1f - animation.getAnimatedFraction());
        }
    }
}
