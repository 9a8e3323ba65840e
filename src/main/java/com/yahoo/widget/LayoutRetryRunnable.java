package com.yahoo.widget;

/** Runs the toast's layout pass again on the next layout (while a toast is still showing). */
public final class LayoutRetryRunnable implements Runnable {
    public final GlobalLayoutListener listener;

    public LayoutRetryRunnable(final GlobalLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.runnable.toast.toastViews.toastContainer != null) {
            listener.runnable.toast.toastViews.toastContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
}
