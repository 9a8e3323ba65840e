/*
 * Hosts a ViewPager whose SmartTopAdapter holds the smart-top contents. setListener gives the same
 * listener to the adapter, and clear drops it from both. notifyShown looks up the content at a
 * page and reports it with a trigger. handleI13nOnStart reports the current page, and the
 * page-change callback reports each selected page. setData hands the contents to the adapter and
 * returns to page 0.
 */
package com.yahoo.mobile.client.android.newsabu.view.streamheader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.adapter.SmartTopAdapter;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.SmartTop;

/**
 * The smart-top slot of a stream header: a pager of the smart-top stories
 * (layout view_smart_top_container). The listener hears of the page shown first
 * (SMARTTOP_SHOWN) and of each page the user swipes to (SMARTTOP_SWIPE).
 */
public class SmartTopContainerView extends FrameLayout implements StreamHeaderLayout.HeaderAddable<SmartTop> {

    private final ViewPager viewPager;
    private final SmartTopAdapter adapter;
    private StreamHeaderLayout.Listener listener;
    /**
     * Created on the first request and reused, so the header always gets the same params object.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Kept only so that isSameData can tell whether any data was set; the content comparison
     * itself is left to the adapter.
     */
    private SmartTop data;

    public SmartTopContainerView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_smart_top_container, this);
        viewPager = findViewById(R.id.smartTopPager);
        adapter = new SmartTopAdapter(activity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyShown(position, StreamHeaderLayout.Listener.SMARTTOP_SWIPE);
            }
        });
    }

    private void notifyShown(int position, String trigger) {
        // Nothing is reported without a listener or when the adapter has no content at that
        // position.
        if (listener == null) {
            return;
        }
        Content content = adapter.getContent(position);
        if (content != null) {
            listener.onSmartTopShown(content, position, trigger);
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public int getViewCount() {
        return adapter.getCount();
    }

    @Override
    public void setListener(StreamHeaderLayout.Listener l) {
        listener = l;
        adapter.setListener(l);
    }

    @Override
    public void setStyle(int style) {
    }

    @Override
    public boolean isSameData(@NonNull SmartTop data) {
        // False before the first setData and after clear, even if the adapter still holds matching
        // contents.
        return this.data != null && adapter.isSameData(data.getContents());
    }

    @Override
    public void setData(@NonNull SmartTop data) {
        this.data = data;
        adapter.setData(data.getContents());
        // Jumps to the first page without animation; when the pager was on another page, ViewPager
        // reports the change through onPageSelected, which counts as a swipe.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void handleI13nOnStart() {
        notifyShown(viewPager.getCurrentItem(), StreamHeaderLayout.Listener.SMARTTOP_SHOWN);
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.smart_top_height));
        }
        return params;
    }

    @Override
    public void clear() {
        // Clears the listener and the data but not the adapter's contents, so isSameData answers
        // false until setData runs again.
        listener = null;
        data = null;
        adapter.setListener(null);
    }
}
