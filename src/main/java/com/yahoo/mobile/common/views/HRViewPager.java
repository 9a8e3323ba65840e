package com.yahoo.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The horizontal pager of the content pages (articles, videos); a plain ViewPager whose page
 * listener type callers name as HRViewPager.OnPageChangeListener.
 */
public class HRViewPager extends ViewPager {

    public HRViewPager(Context context) {
        super(context);
    }

    public HRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
