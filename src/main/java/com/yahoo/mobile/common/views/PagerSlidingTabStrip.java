/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout that is the scroll view's
 * only child, and keeps the selected tab in step with the pager. setViewPager has to come first:
 * it hooks a page listener onto the pager and builds the tabs, and until then notifyDataSetChanged
 * does nothing. Page changes run from the pager into select, which restyles the tabs and scrolls
 * to the chosen one, and are then passed to the delegate. Tab taps run the other way, setting the
 * pager's current item.
 */
package com.yahoo.mobile.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tabs, one per page of a ViewPager (titled by the adapter's getPageTitle); a tap selects the
 * page and the current page's tab is shown bold and opaque.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /** Tabs start at the left edge. */
    public static final int TAB_GRAVITY_START = 0;
    /** Tabs are centred in the strip. */
    public static final int TAB_GRAVITY_CENTER = 1;

    /**
     * Holds the tabs in adapter order, so a child's index is its page position.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Hears the pager's events after the strip; it is read at each event, so it may be set before
     * or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the strip's width when the tabs are narrower, so centre
        // gravity has room to act.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabGravity(int gravity) {
        tabsContainer.setGravity(gravity == TAB_GRAVITY_CENTER ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // select runs before the delegate, so the tabs are already restyled when it hears
                // onPageSelected.
                select(position);
                if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        if (pager == null) return;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp in pixels: at a density of 2.0 this is 24 px on each side, and the cast drops any
        // fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Each tab keeps its own position; a tap only moves the pager, and the restyling comes
            // from onPageSelected when the page changes.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Styles the tabs for the page the pager already shows, since no onPageSelected comes for
        // it.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(selected ? 1f : 0.5f);
        }
        // The check stops a position past the last tab from failing here; the loop above then
        // leaves every tab unselected.
        if (position < tabsContainer.getChildCount()) {
            // Brings the chosen tab's left edge to the strip's left, as far as the scroll range
            // allows.
            smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
        }
    }
}
