/*
 * Gathers text, text colour and a gradient type through chained setters. build() then makes a
 * long-duration snackbar from the given view and replaces its background with a left-to-right
 * gradient of the type's two colours.
 */
package com.yahoo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds a snackbar in the Fuji style: a message on a gradient background whose colours the type
 * picks.
 */
public class FujiSnackbarBuilder {

    public enum GradientType {
        TYPE_RED(0xFFFF333A, 0xFFFF4D52),
        TYPE_BLUE(0xFF0F69FF, 0xFF188FFF),
        TYPE_GREEN(0xFF1AC567, 0xFF21D87D);

        final int startColor;
        final int endColor;

        GradientType(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }
    }

    private final Context context;
    private final View view;
    /**
     * These are the defaults when a setter isn't called: empty text and the blue type.
     */
    private CharSequence text = "";
    private int textColor = 0xFFFFFFFF;
    private GradientType type = GradientType.TYPE_BLUE;

    /**
     * @param view the view the snackbar finds its parent from.
     */
    public FujiSnackbarBuilder(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public FujiSnackbarBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public FujiSnackbarBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public FujiSnackbarBuilder setType(GradientType type) {
        this.type = type;
        return this;
    }

    public Snackbar build() {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // The new drawable replaces the snackbar's own background, and its gradient runs from
        // startColor on the left to endColor on the right.
        snackbarView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{type.startColor, type.endColor}));
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        // The text view is looked up by the Material library's id; if it isn't found, the text
        // keeps its default colour and build() still returns the snackbar.
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return snackbar;
    }
}
