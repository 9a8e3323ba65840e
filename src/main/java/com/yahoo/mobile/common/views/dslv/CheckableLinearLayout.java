package com.yahoo.mobile.common.views.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A list row that a choice-mode ListView can check: the check state is kept here and passed on to
 * the first {@link Checkable} child (the row's CheckedTextView), which shows it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Checkable findCheckableChild() {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (getChildAt(i) instanceof Checkable) {
                return (Checkable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        Checkable child = findCheckableChild();
        if (child != null) {
            child.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
