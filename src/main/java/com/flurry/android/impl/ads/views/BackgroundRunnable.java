/*
 * Swaps the background of a TimerView's text for the drawable that the view builds for a given
 * index, wrapped as a Runnable so it can be posted and run later.
 */
package com.flurry.android.impl.ads.views;

import android.graphics.drawable.Drawable;

public final class BackgroundRunnable implements Runnable {
      public final int index;
      public final TimerView timerView;

      public BackgroundRunnable(TimerView timerView, int index) {
         this.timerView = timerView;
         this.index = index;
      }

      @Override
      public final void run() {
         TimerView view = this.timerView;
         Drawable background = this.timerView.createBackgroundDrawable(this.index);
         view.timerText.setBackground(background);
      }
}
