package com.quatador.mobile.ads.midemex.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar under a panorama that shows which part of the panorama is on screen: a light track
 * and a thumb as wide as the visible share, at the scroll position.
 */
public class SMPanoScrollBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scrollX;
    private int extent;
    private int range;

    public SMPanoScrollBarView(Context context) {
        this(context, null);
    }

    public SMPanoScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        thumbPaint.setColor(Color.WHITE);
    }

    /** scrollX: the scroll offset; extent: the visible width; range: the whole panorama width. */
    public void setScroll(int scrollX, int extent, int range) {
        this.scrollX = scrollX;
        this.extent = extent;
        this.range = range;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        if (range <= 0 || extent <= 0) {
            return;
        }
        float thumbWidth = width * Math.min(1f, (float) extent / range);
        float left = (width - thumbWidth) * ((float) scrollX / Math.max(1, range - extent));
        canvas.drawRect(left, 0, left + thumbWidth, height, thumbPaint);
    }
}
