package com.yahoo.widget;

import android.view.ViewTreeObserver;

/**
 * Called by ShowToastRunnable, attach listener responsible for showing toast once view is laid out.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ShowToastRunnable runnable;
    public final boolean startHidden;

    public GlobalLayoutListener(final ShowToastRunnable runnable, final boolean startHidden) {
        this.runnable = runnable;
        this.startHidden = startHidden;
    }

    @Override
    public void onGlobalLayout() {
        // The container may have been detached before layout finished. In that case nothing is
        // animated and no hide is scheduled.
        if (runnable.toast.toastViews.toastContainer == null) {
            return;
        }

        // This is a one-shot listener: removing it on the first callback keeps later layouts from
        // replaying the show.
        runnable.toast.toastViews.toastContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // A container that was missing or not measured is pushed down by its height before sliding
        // in.
        if (startHidden) {
            runnable.toast.toastViews.toastContainer.setTranslationY(runnable.toast.toastViews.toastContainer.getHeight());
        }

        // After dismissing the toast the first time, the toast is only shown again after the
        // remaining time (instead of the full time), but the current animation out time will
        // still be the whole animation time.
        // That's why we add up all the animation time we missed as well.
        long totalAnimationDelay = 0;

        if (!runnable.toast.isToastShowing()) {
            if (runnable.toast.inAnimator != null && runnable.toast.animatorSet != null) {
                // Remove any existing listeners and make sure we don't have any running animations
                runnable.toast.animatorSet.removeAllListeners();
                runnable.toast.inAnimator.removeAllListeners();
                runnable.toast.inAnimator.removeAllUpdateListeners();
            }
            runnable.toast.setupSlideAnimators(true);
            runnable.toast.inAnimator.addUpdateListener(new ShowAnimatorUpdateListener(runnable.toast));
            runnable.toast.animatorSet.playTogether(runnable.toast.inAnimator, runnable.toast.outAnimator);
            runnable.toast.animatorSet.start();
            // We missed the first part of the animation - also add that time to the total sleep time.
            totalAnimationDelay += FujiSuperToast.ANIMATOR_DURATION_MS * FujiSuperToast.getSlideProgress(runnable.toast);
        } else {
            if (runnable.toast.toastViews.animatedIcon != null) {
                runnable.toast.toastViews.animatedIcon.postDelayed(new LayoutRetryRunnable(this), 10);
            }
        }

        long totalDisplayTime = runnable.durationMs + totalAnimationDelay;

        // Without auto-dismiss, no hide is scheduled and dismissalTimeMs is left unchanged.
        if (runnable.allowAutoDismiss) {
            runnable.toast.dismissalTimeMs = System.currentTimeMillis() + totalDisplayTime;
            runnable.toast.toastHandler.sendMessageDelayed(
                    runnable.toast.toastHandler.obtainMessage(FujiSuperToast.Messages.HIDE_TOAST), totalDisplayTime);
        }
    }
}
