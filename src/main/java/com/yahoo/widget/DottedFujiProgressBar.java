package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while a page waits for its content.
 */
public class DottedFujiProgressBar extends ProgressBar {

    public DottedFujiProgressBar(Context context) {
        super(context);
    }

    public DottedFujiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DottedFujiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
