/*
 * Builds a small countdown badge: a white monospace TextView whose background is a translucent
 * black circle under a white arc. setTimerDurationInMillis fixes degreesPerSecond, which
 * createBackgroundDrawable then uses for the arc's sweep. Background and text updates are posted
 * to the main handler rather than applied on the caller's thread. margin and strokeWidth are
 * static, so each constructor resets them for every instance.
 */
package com.flurry.android.impl.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;

public class TimerView {
    public int radius = 0;
    public float degreesPerSecond = 0.0f;
    public RectF arcBounds = null;
    public Path arcPath = null;
    public PathShape pathShape = null;
    public ShapeDrawable ringDrawable = null;
    public TextView timerText = null;
    /**
     * Shared by all instances and overwritten by whichever constructor ran last: dp-based values
     * in the context constructor, fixed pixel values in the no-argument one.
     */
    public static int margin;
    public static int strokeWidth;

    public TimerView(Context context, int width, int height) {
        margin = DeviceScreenUtil.dpToPx(2);
        strokeWidth = DeviceScreenUtil.dpToPx(1);
        // Radius is half the shorter side, using integer division: 40 by 60 gives 20, and 41 by 60
        // also gives 20.
        this.radius = width < height ? width / 2 : height / 2;
        this.timerText = new TextView(context);
        this.timerText.setTextColor(Color.WHITE);
        this.timerText.setTypeface(Typeface.MONOSPACE);
        this.timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.timerText.setGravity(Gravity.CENTER);
    }

    /**
     * Leaves radius at 0 and timerText null. With a null text view, refreshTimerView posts
     * nothing.
     */
    public TimerView() {
        margin = 3;
        strokeWidth = 1;
    }

    public View getView() {
        return this.timerText;
    }

    public void setTimerDurationInMillis(final int timerDuration) {
        // Float division keeps fractional seconds: 5500 ms gives 360 / 5.5, about 65.5 degrees per
        // second.
        this.degreesPerSecond = 360.0f / (timerDuration / 1000.0f);
        // Building and setting the background are posted to the main handler, because Android
        // views must be changed on the UI thread.
        FlurryAdModuleInternal.getInstance().postOnMainHandler(new Runnable() {
            @Override
            public final void run() {
                Drawable background = TimerView.this.createBackgroundDrawable(timerDuration);
                TimerView.this.timerText.setBackground(background);
            }
        });
    }

    public void refreshTimerView(final int secondsLeft) {
        if (this.timerText != null) {
            // The background runnable is posted before the text runnable, and both get the same
            // secondsLeft.
            FlurryAdModuleInternal.getInstance().postOnMainHandler(new BackgroundRunnable(this, secondsLeft));
            FlurryAdModuleInternal.getInstance().postOnMainHandler(new TextRunnable(this, secondsLeft));
        }
    }

    public Drawable createBackgroundDrawable(int timeSpentInMillis) {
        this.arcBounds = new RectF();
        // The arc's box runs from margin to radius minus margin. With radius 20 and margin 2, that
        // is 2,2 to 18,18.
        this.arcBounds.set(margin, margin, this.radius - margin, this.radius - margin);
        this.arcPath = new Path();
        // The arc starts at -90 degrees, the top. Its sweep is the negated input times
        // degreesPerSecond, plus one degree, so a positive input sweeps counterclockwise.
        this.arcPath.arcTo(this.arcBounds, -90.0f, (-timeSpentInMillis) * this.degreesPerSecond + 1.0f, false);
        // The path is laid out on a radius-by-radius shape, while the intrinsic size below is
        // twice the radius; the shape is scaled to whatever bounds the drawable gets.
        this.pathShape = new PathShape(this.arcPath, this.radius, this.radius);
        this.ringDrawable = new ShapeDrawable(this.pathShape);
        this.ringDrawable.setIntrinsicHeight(this.radius * 2);
        this.ringDrawable.setIntrinsicWidth(this.radius * 2);
        this.ringDrawable.getPaint().setStyle(Paint.Style.STROKE);
        this.ringDrawable.getPaint().setColor(Color.WHITE);
        this.ringDrawable.getPaint().setStrokeWidth(strokeWidth);
        this.ringDrawable.getPaint().setAntiAlias(true);
        GradientDrawable circleDrawable = new GradientDrawable();
        // Opaque black as an oval, at alpha 178 of 255, about 70%.
        circleDrawable.setColor(Color.BLACK);
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setAlpha(178);
        // Layer order puts the circle first and the ring second, so the white arc is drawn on top
        // of the dark circle.
        Drawable[] shapes = {circleDrawable, this.ringDrawable};
        return new LayerDrawable(shapes);
    }
}
