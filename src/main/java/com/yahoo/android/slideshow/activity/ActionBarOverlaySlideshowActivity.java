package com.yahoo.android.slideshow.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.yahoo.android.slideshow.R;

/**
 * Slideshow whose action bar floats over the photos. A loading indicator is shown until a page
 * reports its picture ready (SlideshowFragment calls setLoadingIndicatorVisibility(View.GONE)).
 */
public class ActionBarOverlaySlideshowActivity extends SlideshowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setLoadingIndicatorVisibility(View.VISIBLE);
    }

    public void setLoadingIndicatorVisibility(int visibility) {
        View indicator = findViewById(R.id.pbContentLoading);
        if (indicator != null) {
            indicator.setVisibility(visibility);
        }
    }
}
