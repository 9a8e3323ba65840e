/*
 * Sets a TimerView's text to the decimal form of a stored integer, so 5 shows as "5", wrapped as a
 * Runnable so it can run later.
 */
package com.flurry.android.impl.ads.views;

public final class TextRunnable implements Runnable {
      public final int value;
      public final TimerView timerView;

      public TextRunnable(TimerView timerView, int value) {
         this.timerView = timerView;
         this.value = value;
      }

      @Override
      public final void run() {
         TimerView view = this.timerView;
         String text = String.valueOf(this.value);
         view.timerText.setText(text);
      }
}
