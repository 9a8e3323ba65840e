/*
 * Adapts a list of image URLs into slideshow slides. Each slide inflates a layout, shows a grey
 * placeholder, and asks ImageFetcher to load the URL. Paddings given in dp are converted to pixels
 * once, in the constructor. The first slide gets no left padding and the last slide a wider right
 * padding. populateImages appends URLs and records the new total, which getView uses to recognise
 * the last slide.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.List;

public class SlideshowAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private float scaleDpToPx;
    private int origLeftPaddingPx;
    private int origRightPaddingPx;
    private ImageView ivSlideshowSlide;
    private int imageCount = 0;
    private int totalImagesViewed = 0;

    private static final int SLIDES_LEFT_PADDING = 17;
    private static final int SLIDES_RIGHT_PADDING = -11;
    private static final int LAST_SLIDE_RIGHT_PADDING = 18;

    public SlideshowAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        // Pixels are dp times density plus 0.5, cast to int. At density 2, 17 gives 34.5, which
        // becomes 34. The -11 gives -21.5, which becomes -21, because the cast truncates toward
        // zero.
        scaleDpToPx = getContext().getResources().getDisplayMetrics().density;
        origLeftPaddingPx = (int) (SLIDES_LEFT_PADDING * scaleDpToPx + 0.5f);
        origRightPaddingPx = (int) (SLIDES_RIGHT_PADDING * scaleDpToPx + 0.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imageUrl = getItem(position);

        // Counts every getView call, including repeat calls for the same position.
        totalImagesViewed++;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.slideshow_slide, parent, false);
        }

        // Padding is set on every call, because a recycled view may still carry the first-slide or
        // last-slide padding.
        if (position == 0) {
            // the first slide gets no left padding
            convertView.setPadding(0, 0, origRightPaddingPx, 0);
        } else {
            convertView.setPadding(origLeftPaddingPx, 0, origRightPaddingPx, 0);
        }

        ivSlideshowSlide = (ImageView) convertView.findViewById(R.id.ivSlideshowSlide);
        // grey color
        ivSlideshowSlide.setImageDrawable(getContext().getResources().getDrawable(R.color.hint_of_grey));
        ivSlideshowSlide.setTag(imageUrl);
        ImageFetcher.getInstance().displayImage(imageUrl, ivSlideshowSlide);
        ivSlideshowSlide.setVisibility(View.VISIBLE);

        // imageCount holds the number of items in the adapter after the latest populateImages call,
        // since items from every call stay in the adapter.
        if (position == (imageCount - 1)) {
            // last image
            int origLeftPadding = ((View) ivSlideshowSlide.getParent()).getPaddingLeft();
            // the last slide gets a larger right padding
            int newRightPaddingPx = (int) (LAST_SLIDE_RIGHT_PADDING * scaleDpToPx + 0.5f);
            ((View) ivSlideshowSlide.getParent()).setPadding(origLeftPadding, 0, newRightPaddingPx, 0);
        }

        return convertView;
    }

    public void populateImages(List<String> imageUrls) {
        // The total is taken before adding. Example: with 3 items, adding 2 gives imageCount 5, so
        // only position 4 gets the last-slide padding.
        imageCount = getCount() + imageUrls.size();
        for (int i = 0; i < imageUrls.size(); i++) {
            this.add(imageUrls.get(i));
        }
        notifyDataSetChanged();
    }
}
