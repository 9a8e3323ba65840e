/*
 * Recolors a dialog button while it is pressed: on touch down the theme's pressed color is applied
 * to both stroke and text, and on touch up the default color is restored.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public final class ButtonPressColorListener implements View.OnTouchListener {
    public final Resources.Theme theme;
    public final TypedValue typedValue;
    public final Button button;

    public ButtonPressColorListener(Resources.Theme theme, TypedValue typedValue, Button button) {
        this.theme = theme;
        this.typedValue = typedValue;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The shared TypedValue is overwritten by each resolve, so its data holds the color of
            // whichever attribute was resolved last.
            theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, typedValue, true);
            CustomDialogHelper.setButtonStrokeColor(button,typedValue.data);
            button.setTextColor(typedValue.data);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
            CustomDialogHelper.setButtonStrokeColor(button,typedValue.data);
            button.setTextColor(typedValue.data);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
