package com.yahoo.mobile.client.android.newsabu.adapter;

import androidx.fragment.app.FragmentManager;

import com.yahoo.android.slideshow.activity.SlideshowActivity;
import com.yahoo.android.slideshow.model.SlideShowElement;

/**
 * The pages of PhotoSlideshowActivity: one photo page per element. The activity builds a new
 * adapter whenever its photo array changes.
 */
public class PhotoSlideshowPagerAdapter extends SlideshowActivity.SlideshowPagerAdapter {

    public PhotoSlideshowPagerAdapter(FragmentManager fm, SlideShowElement[] photos) {
        super(fm, photos);
    }
}
