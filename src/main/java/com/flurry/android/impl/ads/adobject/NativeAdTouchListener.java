/*
 * Touch listener that passes each event to the native ad's gestureDetector, looked up on every
 * touch so a detector set or cleared later is honoured.
 */
package com.flurry.android.impl.ads.adobject;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Forwards touch events to the native ad's gesture detector. */
public final class NativeAdTouchListener implements View.OnTouchListener {
    public final NativeAdObject nativeAd;

    public NativeAdTouchListener(NativeAdObject adObject) {
        nativeAd = adObject;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        GestureDetector gestureDetector = this.nativeAd.gestureDetector;
        // True marks the event consumed whenever a detector exists, regardless of its own result;
        // false lets the view handle it.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
