package com.quatador.mobile.ads.midemex.panorama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller a panorama image pans in. Swiping can be turned off (e.g. while a
 * hotspot is open); it also remembers whether at least half of the ad is on screen.
 */
public class SMPanoHorizontalScrollView extends HorizontalScrollView {
    private boolean swipeDisabled;
    private boolean isADVisible50;

    public SMPanoHorizontalScrollView(Context context) {
        super(context);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void disableSwipe(boolean disable) {
        swipeDisabled = disable;
    }

    public void setIsADVisible50(boolean visible) {
        isADVisible50 = visible;
    }

    public boolean isADVisible50() {
        return isADVisible50;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeDisabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeDisabled && super.onTouchEvent(ev);
    }
}
