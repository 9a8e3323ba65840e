/*
 * Single-line text view that, the first time its text is ellipsized, drops the text size to the
 * minTextSize attribute, and raises the initial size to that minimum if it starts below it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {
    /**
     * Once set, the ellipsis check is skipped on every later measure, so the size changes at most
     * once per view, even if the text changes later.
     */
    public boolean ellipsisHandled = false;
    /**
     * Pixels, from getDimension; 0 means no minimum, in which case an ellipsis only sets the flag.
     */
    public float minTextSize = 0;

    public SingleLineTextView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public final void initialize(AttributeSet attrs, int defStyle) {
        // Load attributes
        setSingleLine();
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SingleLineTextView, 0, 0);

        minTextSize = a.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize);
        if (getTextSize() < minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!ellipsisHandled) {
            Layout l = getLayout();
            if (l != null && l.getEllipsisCount(0) > 0) {
                if (minTextSize != 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                }
                ellipsisHandled = true;
            }
        }
    }
}
