/*
 * Tints a button's GradientDrawable background with the theme's pressed color on touch down and
 * restores the default color on touch up; other backgrounds are left as they are.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public final class GradientButtonTouchListener implements View.OnTouchListener {
    public final Resources.Theme theme;
    public final TypedValue typedValue;
    public final Button view;

    public GradientButtonTouchListener(Resources.Theme theme, TypedValue typedValue, Button view) {
        this.theme = theme;
        this.typedValue = typedValue;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, typedValue, true);
            // The background is fetched and type-checked on each event, so a background swapped
            // after construction is still handled and non-gradient ones are skipped.
            Drawable background = view.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(typedValue.data);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
            Drawable background = view.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(typedValue.data);
            }
        }
        // Returning false lets the button's normal touch and click handling continue after the
        // color change.
        return false;
    }
}
