package com.quatador.mobile.ads.midemex.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.midemex.R;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.models.SMAd;
import com.quatador.mobile.ads.midemex.models.SMDynamicMomentsAd;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

import java.util.Collections;
import java.util.List;

/**
 * Builds the card of a dynamic-moments ad: the portrait background and a pager with one slide per
 * ad unit of the ad. The pager moves to the next slide every SLIDE_MILLIS while the card is not
 * paused, and wraps around after the last one.
 */
public class DMDynamicAdCreator {
    public static final int SLIDE_MILLIS = 3000;

    public final SMAdPlacement placement;
    public final SMDynamicMomentsAd ad;
    public final SMAdPlacementConfig config;
    public boolean paused;
    public ViewPager viewPager;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (paused || viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 2) {
                return;
            }
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount(), true);
            viewPager.postDelayed(this, SLIDE_MILLIS);
        }
    };

    /**
     * The ad must be an SMDynamicMomentsAd, or the cast throws. A paused creator shows the first
     * slide and does not move on by itself.
     */
    public DMDynamicAdCreator(SMAdPlacement placement, SMAd ad, SMAdPlacementConfig config, boolean paused) {
        this.placement = placement;
        this.ad = (SMDynamicMomentsAd) ad;
        this.config = config;
        this.paused = paused;
    }

    /**
     * Inflates the dynamic-moments card into the placement and returns the placement (the root the
     * card was attached to).
     */
    public View init(Context context) {
        View view = View.inflate(context, R.layout.dm_dynamic_ad_card, placement);

        ImageView background = view.findViewById(R.id.dynamic_moments_portrait_background);
        if (background != null) {
            if (!TextUtils.isEmpty(ad.getPortraitBackgroundColor())) {
                try {
                    background.setBackgroundColor(Color.parseColor(ad.getPortraitBackgroundColor()));
                } catch (IllegalArgumentException e) {
                    // An unreadable color keeps the layout's background.
                }
            }
            if (!TextUtils.isEmpty(ad.getPortraitPostImageUrl()) && MiscUtils.isValidContextForGlide(context)) {
                Glide.with(context).load(ad.getPortraitPostImageUrl()).apply(MiscUtils.getRequestOptions()).into(background);
            }
        }

        viewPager = view.findViewById(R.id.dynamic_moments_dynamic_ad_view_pager);
        if (viewPager != null) {
            List<YahooNativeAdUnit> units = ad.getAdUnits() != null ? ad.getAdUnits() : Collections.<YahooNativeAdUnit>emptyList();
            viewPager.setAdapter(new SlideAdapter(units));
            if (!paused) {
                viewPager.postDelayed(advance, SLIDE_MILLIS);
            }
        }
        return view;
    }

    /** The pager of the slides; null before init or when the layout has none. */
    public View getViewPager() {
        return viewPager;
    }

    /** Stops the slides where they are. */
    public void pause() {
        paused = true;
        if (viewPager != null) {
            viewPager.removeCallbacks(advance);
        }
    }

    /** One image slide per ad unit: its portrait image, else its 1200x627 image. */
    private static final class SlideAdapter extends PagerAdapter {
        private final List<YahooNativeAdUnit> units;

        SlideAdapter(List<YahooNativeAdUnit> units) {
            this.units = units;
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView slide = new ImageView(container.getContext());
            slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            YahooNativeAdUnit unit = units.get(position);
            AdImage image = unit.getPortraitImage() != null ? unit.getPortraitImage() : unit.get1200By627Image();
            if (image != null && image.getURL() != null && MiscUtils.isValidContextForGlide(container.getContext())) {
                Glide.with(container.getContext()).load(image.getURL().toString()).apply(MiscUtils.getRequestOptions()).into(slide);
            }
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
