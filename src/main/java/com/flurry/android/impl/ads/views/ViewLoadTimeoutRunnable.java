/*
 * Handles a view load timeout for AdViewBase: it logs the failure, closes the progress dialog,
 * removes the timer listener and then calls the view's own timeout handler.
 */
package com.flurry.android.impl.ads.views;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

public final class ViewLoadTimeoutRunnable extends SafeRunnable {
   public final AdViewBase.LoadTimeoutListener parent;

   public ViewLoadTimeoutRunnable(AdViewBase.LoadTimeoutListener parent) {
      this.parent = parent;
   }

   @Override
   public final void safeRun() {
      // value is not used
      int initGuard = AdViewBase.classInitGuard;
      Flog.p(Log.DEBUG, "AdViewBase", "Failed to load view in 8 seconds.");
      AdViewBase.LoadTimeoutListener listener = this.parent;
      listener.adViewBase.dismissProgressDialog();
      AdViewBase base = listener.adViewBase;
      // The timer listener is removed before onViewLoadTimeout runs, so the timeout handling
      // starts with the timer already detached.
      base.removeTimerListener();
      base.onViewLoadTimeout();
   }
}
