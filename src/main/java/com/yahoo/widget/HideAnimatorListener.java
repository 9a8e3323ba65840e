package com.yahoo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Once the toast has slid out, its view is removed (and the empty-toast listener told). */
public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final FujiSuperToast toast;

    public HideAnimatorListener(final FujiSuperToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (toast.toastViews.toastContainer != null) {
            toast.toastViews.clear();
        }
    }
}
