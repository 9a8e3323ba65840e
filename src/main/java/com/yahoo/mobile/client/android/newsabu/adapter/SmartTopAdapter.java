/*
 * ViewPager adapter that shows Content items as SmartTopView pages, each with a title and an
 * image. Pages removed in destroyItem go into viewPool, and instantiateItem reuses them before
 * building new ones. Each page stores its position under the tag R.id.position; getItemPosition
 * and onClick read that tag back to find the page's content. After setData, notifyDataSetChanged
 * makes the pager ask getItemPosition. A page survives only if its view still matches the title
 * and image of the content at its stored position. Clicks reach the listener when one is set.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.view.streamheader.SmartTopView;
import com.yahoo.mobile.client.android.newsabu.view.streamheader.StreamHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class SmartTopAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private List<Content> contents = new ArrayList<>();
    /**
     * Five is only the initial capacity; the pool grows with each destroyItem.
     */
    private List<SmartTopView> viewPool = new ArrayList<>(5);
    private StreamHeaderLayout.Listener listener;

    public SmartTopAdapter(Context context) {
         this.context = context;
    }

    private static String getImageUrl(Content item) {
        String url = null;
        // Only the "fit-width-640" tag image is used, and the result is null when the content has
        // none.
        ImageResolution image = item.getTagImage("fit-width-640");
        if (image != null) {
            url = image.getUrl();
        }
        return url;
    }

    /**
     * Afterwards getCount is zero and onClick does nothing, since the listener is gone.
     */
    public void clear() {
        this.context = null;
        contents.clear();
        listener = null;
        viewPool.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (obj instanceof SmartTopView) {
            SmartTopView view = (SmartTopView) obj;
            // The click listener is removed before pooling, so a detached view reports no clicks;
            // instantiateItem sets it again.
            view.setOnClickListener(null);
            container.removeView(view);
            viewPool.add(view);
        }
    }

    public Content getContent(int position) {
        if (position >= 0 && position < contents.size()) {
            return contents.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        if (obj instanceof SmartTopView) {
            SmartTopView view = (SmartTopView)obj;
            // Example: a page tagged 2 whose content at index 2 now has a different title gets
            // POSITION_NONE, so the pager destroys the page and instantiates it again.
            int position = (Integer) view.getTag(R.id.position);
            Content item = getContent(position);
            if (item != null && view.isSameData(item.getTitle(), getImageUrl(item))) {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "•";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Content item = contents.get(position);
        String title = item.getOverrideTitle();
        String imageUrl = getImageUrl(item);

        SmartTopView view = null;
        if (!viewPool.isEmpty()) {
            // The oldest pooled view is reused. bind, the tag and the listener are all rewritten
            // below, so the view's content and tag match the new position.
            view = viewPool.remove(0);
        } else {
            view = new SmartTopView(context);
        }
        view.bind(title, imageUrl);
        view.setTag(R.id.position, position);
        view.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Compares by reference, not equals. Example: two lists of size 3 that differ only by a new
     * but equal object at index 1 give false.
     */
    public boolean isSameData(@NonNull List<Content> items) {
        int size = contents.size();
        if (items.size() != size) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (contents.get(i) != items.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view instanceof SmartTopView) {
            int position = (Integer) view.getTag(R.id.position);
            Content item = getContent(position);
            if (item != null) {
                listener.onSmartTopContentClick(item);
            }
        }
    }

    public void setData(@NonNull List<Content> items) {
        // The items are copied into the adapter's own list, so later changes to the argument list
        // do not alter the pages.
        contents.clear();
        contents.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(StreamHeaderLayout.Listener listener) {
        this.listener = listener;
    }
}
