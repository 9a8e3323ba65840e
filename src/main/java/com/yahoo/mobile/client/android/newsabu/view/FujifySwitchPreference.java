package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * The on/off row of the settings screen, declared in its preference XML.
 */
public class FujifySwitchPreference extends SwitchPreference {

    public FujifySwitchPreference(Context context) {
        super(context);
    }

    public FujifySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FujifySwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
