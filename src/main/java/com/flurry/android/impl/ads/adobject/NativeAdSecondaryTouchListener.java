/*
 * Touch listener that hands each event on a view to the native ad's secondaryGestureDetector, read
 * fresh on every touch so a detector set later takes effect.
 */
package com.flurry.android.impl.ads.adobject;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Forwards touch events to the native ad's secondary gesture detector. */
public final class NativeAdSecondaryTouchListener implements View.OnTouchListener {
    public final NativeAdObject nativeAd;

    public NativeAdSecondaryTouchListener(NativeAdObject adObject) {
        nativeAd = adObject;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        GestureDetector gestureDetector = this.nativeAd.secondaryGestureDetector;
        // With a detector the event counts as consumed whatever the detector returns; without one,
        // false lets the view handle it normally.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
