package com.yahoo.widget;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/** Interpolates each edge of a Rect (the toast's clip bounds while it slides). */
public final class CompatRectEvaluator implements TypeEvaluator<Rect> {
    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        return new Rect(startValue.left + (int) ((endValue.left - startValue.left) * fraction),
                startValue.top + (int) ((endValue.top - startValue.top) * fraction),
                startValue.right + (int) ((endValue.right - startValue.right) * fraction),
                startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction));
    }
}
