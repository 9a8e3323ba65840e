/*
 * Runs the placement's impression check, then reposts itself 100 ms later on the same handler. It
 * keeps polling until removeCallbacks cancels the pending post.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.os.Handler;

public final class TouchPointPollingRunnable implements Runnable {
    public final SMAdPlacement placement;
    /**
     * The arrays are shared by reference with the check, so any values it writes carry over to the
     * next run.
     */
    public final long[] times;
    public final boolean[] flags;
    public final Handler handler;

    public TouchPointPollingRunnable(SMAdPlacement placement, long[] times, boolean[] flags,
                              Handler handler) {
        this.placement = placement;
        this.times = times;
        this.flags = flags;
        this.handler = handler;
    }

    @Override
    public void run() {
        SMAdPlacement.checkTaboolaImpression(placement, times, flags);
        handler.postDelayed(this, 100L);
    }
}
