/*
 * Installs a toast view into the shared container of a FujiSuperToast on the UI thread. It swaps
 * in the view, its backgrounds and icon, converts the bottom margin to pixels and cancels any
 * pending hide. It then registers a GlobalLayoutListener, which animates the toast in and
 * schedules the next hide once layout is done.
 */
package com.yahoo.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.animatedview.AnimatedView;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

public final class ShowToastRunnable implements Runnable {

    public final FujiSuperToast toast;
    public final View view;
    public final Drawable background;
    public final AnimatedView animatedIcon;
    public final ViewGroup iconContainer;
    public final Drawable toastBackground;
    public final int extraBottomMargin;
    public final int durationMs;
    public final boolean allowAutoDismiss;

    public ShowToastRunnable(final FujiSuperToast toast,
                      final View view,
                      final Drawable background,
                      final AnimatedView animatedIcon,
                      final ViewGroup iconContainer,
                      final Drawable toastBackground,
                      final int extraBottomMargin,
                      final int durationMs,
                      final boolean allowAutoDismiss) {
        this.toast = toast;
        this.view = view;
        this.background = background;
        this.animatedIcon = animatedIcon;
        this.iconContainer = iconContainer;
        this.toastBackground = toastBackground;
        this.extraBottomMargin = extraBottomMargin;
        this.durationMs = durationMs;
        this.allowAutoDismiss = allowAutoDismiss;
    }

    @Override
    public void run() {
        // Checked again because the runnable may run after the activity began finishing.
        if (Util.isFinishing(toast.getActivity())) {
            if (Log.sLogLevel <= android.util.Log.WARN) {
                Log.w(FujiSuperToast.TAG, "Can't show toast. No active activity.");
            }
            return;
        }

        final FujiSuperToast.ToastViews toastViews = toast.toastViews;
        // Computed before anything changes: true when there is no container or it has not been
        // laid out, telling the layout listener to push the container down by its height.
        boolean startHidden = (toastViews.toastContainer == null || toastViews.toastContainer.getHeight() == 0);

        toastViews.toastView = view;
        view.setId(view.getId());

        // Without a container the view is only stored, and the next attach adds it.
        if (toastViews.toastContainer != null) {
            toastViews.toastContainer.removeAllViews();
            toastViews.toastContainer.addView(toastViews.toastView);
        }

        if (iconContainer != null) {
            iconContainer.setBackground(background);
        }

        toastViews.background = toastBackground;
        if (toastViews.toastContainer != null) {
            toastViews.toastContainer.setBackground(toastViews.background);
        }
        toastViews.animatedIcon = animatedIcon;

        // Zero or negative falls back to 12 dip; the converted pixel value (24 px at density 2)
        // also becomes the slide distance.
        int margin = extraBottomMargin;
        if (margin <= 0) {
            margin = FujiSuperToast.DEFAULT_TOAST_MARGIN;
        }
        if (toastViews.toastContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toastViews.toastContainer.getLayoutParams();
            layoutParams.bottomMargin = (int) Util.convertDipsToPixels(
                    margin, toastViews.toastContainer.getContext());
            toastViews.toastContainer.setLayoutParams(layoutParams);
            toastViews.extraBottomMargin = layoutParams.bottomMargin;
        }

        // Stops an earlier toast's timer from dismissing this one; the layout listener schedules a
        // new hide.
        toast.toastHandler.removeMessages(FujiSuperToast.Messages.HIDE_TOAST);

        // Force global layout to be complete before we animate in
        if (toastViews.toastContainer != null) {
            // Registered only when a container exists; the listener removes itself on its first
            // callback.
            toastViews.toastContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GlobalLayoutListener(this, startHidden)
            );
        }
    }
}
