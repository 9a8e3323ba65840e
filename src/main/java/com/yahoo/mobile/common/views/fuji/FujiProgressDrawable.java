package com.yahoo.mobile.common.views.fuji;

import android.content.Context;
import android.graphics.Color;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The app's loading spinner: a spinning ring drawn into an image view while a page loads.
 * start() and stop() run and halt the spin. It reports a fixed size so callers can set its
 * bounds from getIntrinsicWidth/Height.
 */
public class FujiProgressDrawable extends CircularProgressDrawable {

    private static final float SIZE_DP = 40f;
    private static final float STROKE_DP = 3f;
    private static final float RADIUS_DP = 12f;

    private final int size;

    public FujiProgressDrawable(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (SIZE_DP * density + 0.5f);
        setStrokeWidth(STROKE_DP * density);
        setCenterRadius(RADIUS_DP * density);
        setColorSchemeColors(Color.rgb(0x18, 0x8f, 0xff), Color.rgb(0x72, 0x0e, 0x9e));
        setBounds(0, 0, size, size);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
