/*
 * Ties the polling runnable to the view's window attachment. Attaching posts it once, after which
 * it reschedules itself. Detaching removes any pending post, which ends the loop.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.os.Handler;
import android.view.View;

public final class PollingAttachStateListener implements View.OnAttachStateChangeListener {
    public final Handler handler;
    public final TouchPointPollingRunnable runnable;

    public PollingAttachStateListener(Handler handler,
                                      TouchPointPollingRunnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        handler.post(runnable);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacks(runnable);
    }
}
