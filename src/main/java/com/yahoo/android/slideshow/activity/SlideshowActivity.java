/*
 * Takes the photo list and start page from the source bundle and hands them to a pager adapter
 * that makes one fragment per photo. The current page is tracked through onPageSelected, so that
 * onSaveInstanceState writes both values back under the keys onCreate reads. This way a recreated
 * activity reopens the same photo.
 */
package com.yahoo.android.slideshow.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.android.slideshow.R;
import com.yahoo.android.slideshow.fragment.SlideshowFragment;
import com.yahoo.android.slideshow.model.SlideShowElement;

/**
 * Full-screen pager of photos. The extras (or the saved state) hold "key_slideshow_photos" (an
 * array of SlideShowElement) and "key_slideshow_position" (the page to open). Each page is a
 * SlideshowFragment. Subclasses may replace the pager's adapter in setupSlideshow().
 */
public class SlideshowActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String KEY_SLIDESHOW_PHOTOS = "key_slideshow_photos";
    public static final String KEY_SLIDESHOW_POSITION = "key_slideshow_position";
    /**
     * This is the key under which each page fragment receives its one element in its arguments.
     */
    public static final String KEY_SLIDESHOW_PHOTO = "key_slideshow_photo";

    /**
     * Never null after onCreate. Missing extras give an empty array, and the pager then has no
     * pages.
     */
    protected SlideShowElement[] mPhotos;
    /**
     * Starts at 0 when the bundle has no position. It is updated on every settled page change.
     */
    protected int mSlideshowPosition;
    protected ViewPager mSlideshowPager;
    protected PagerAdapter mAdapter;
    protected View mCaptionContainer;

    /** Opens the next activity with a cross-fade when the context is an activity. */
    public static void overrideAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        // Saved state wins over the intent extras, so after recreation the user returns to the
        // page they were on rather than the launch page.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            // getParcelableArray returns a Parcelable[], which cannot be cast to
            // SlideShowElement[] as a whole. Each element is therefore cast one by one, and an
            // element of any other type throws ClassCastException.
            Parcelable[] parcelables = source.getParcelableArray(KEY_SLIDESHOW_PHOTOS);
            if (parcelables != null) {
                mPhotos = new SlideShowElement[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    mPhotos[i] = (SlideShowElement) parcelables[i];
                }
            }
            mSlideshowPosition = source.getInt(KEY_SLIDESHOW_POSITION, 0);
        }
        if (mPhotos == null) {
            mPhotos = new SlideShowElement[0];
        }

        mCaptionContainer = findViewById(R.id.llCaptionContainer);
        mSlideshowPager = findViewById(R.id.vpSlideshow);
        mSlideshowPager.addOnPageChangeListener(this);
        setupSlideshow();
    }

    /** Builds the pages for mPhotos and shows mSlideshowPosition. */
    public void setupSlideshow() {
        mAdapter = new SlideshowPagerAdapter(getSupportFragmentManager(), mPhotos);
        mSlideshowPager.setAdapter(mAdapter);
        // ViewPager clamps a position past the last page to the last page. With no pages, nothing
        // is shown.
        mSlideshowPager.setCurrentItem(mSlideshowPosition);
    }

    /** Shows or hides the caption area over the photo. */
    public void toggleSlideshowVisibility() {
        // The caption container may be missing from the layout. In that case toggling does
        // nothing.
        if (mCaptionContainer != null) {
            mCaptionContainer.setVisibility(
                    mCaptionContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same array and the current page under the keys onCreate reads back.
        outState.putParcelableArray(KEY_SLIDESHOW_PHOTOS, mPhotos);
        outState.putInt(KEY_SLIDESHOW_POSITION, mSlideshowPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the settled page matters for restoring, so the scroll callbacks are left empty.
        mSlideshowPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** One SlideshowFragment per photo. */
    public static class SlideshowPagerAdapter extends FragmentStatePagerAdapter {

        private final SlideShowElement[] mElements;

        public SlideshowPagerAdapter(FragmentManager fm, SlideShowElement[] elements) {
            // With this behaviour only the visible page's fragment is resumed; neighbouring pages
            // stay at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mElements = elements;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on each call. FragmentStatePagerAdapter itself brings back a
            // page's saved state when it recreates that page.
            SlideshowFragment fragment = new SlideshowFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_SLIDESHOW_PHOTO, mElements[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // An adapter built with a null array reports no pages instead of failing.
            return mElements == null ? 0 : mElements.length;
        }
    }
}
