/*
 * Shows a weather header as a swipeable pager: one page per typhoon alert, then an overall weather
 * page and an hourly forecast page. setWeatherCard fills the Adapter, sizes the view from the
 * background image's aspect ratio, and loads GIF backgrounds with Glide into a cache keyed by URL.
 * setBackground then picks the cached drawable, or a fallback, for the current page's type and
 * shows or hides a Lottie typhoon animation. On the first show, while a SharedStore flag is unset,
 * the pager scrolls to the second page and back as a hint before it registers itself for page
 * changes. Swipes and clicks go out through Listener, and clear() drops data and stops running
 * GIFs.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.TyphoonAlerts;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.WeatherCard;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.WeatherUiHelper;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Page-change callbacks reach this class through the tab strip's setOnPageChangeListener, not
 * through the ViewPager directly.
 */
public class WeatherPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = WeatherPager.class.getSimpleName();
    /**
     * Wait after the background is ready before the first-show hint scrolls to page 1.
     */
    private static final int FIRST_SHOW_SCROLLING_DELAY_IN_MILLIS = 800;
    /**
     * Time spent on page 1 before the hint scrolls back to page 0.
     */
    private static final int FIRST_SHOW_SCROLLING_BACK_DELAY_IN_MILLIS = 1500;

    private static final String TYPHOON_IMAGE_ASSET_FOLDER = "lottie_typhoon/";
    private static final String TYPHOON_LOTTIE_JSON = "typhoon.json";
    /**
     * Typhoon pages are added before the weather pages, so the first alert is always at position
     * 0.
     */
    private static final int TYPHOON_FIRST_ONE = 0;

    private int minHeight;
    private ImageView background;
    private LottieAnimationView lottieAnimationView;
    private ViewPager viewPager;
    private Adapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private Listener listener;

    /**
     * Loaded background GIFs keyed by the URL they were requested with. setBackground swaps
     * between them without reloading, and shouldLoadDrawable skips any URL already present.
     */
    private Map<String, Drawable> backgroundDrawable = new HashMap<>();

    /**
     * Location id of the last card set; the location click listener passes it on.
     */
    private String mWoeid = "";
    /**
     * Each URL keeps its last non-empty value, so an update with an empty URL still uses the
     * previous background.
     */
    private String permanentBgUrl = "";
    private String typhoonBgUrl = "";

    /**
     * Compared with each new state to detect when a scroll starts and ends.
     */
    private int prevScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Position selected before the current one, reported as the "from" index on each swipe.
     */
    private int prevScrollIndex = 0;

    public WeatherPager(Context context) {
        super(context);

        init(context);
    }

    public WeatherPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflates the layout and wires the adapter, tab strip and Lottie view. The tab strip is
     * handed the pager only after the pager has its adapter.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_weather_pager, this);

        background = findViewById(R.id.background);
        lottieAnimationView = findViewById(R.id.lottieView);
        viewPager = findViewById(R.id.viewPager);
        adapter = new Adapter();
        viewPager.setAdapter(adapter);

        tabStrip = findViewById(R.id.tabStrip);
        tabStrip.setTabGravity(PagerSlidingTabStrip.TAB_GRAVITY_CENTER);
        tabStrip.setViewPager(viewPager);

        // On the first show the page-change listener is held back. The automatic hint scroll
        // therefore reports no swipe, and the listener is attached later by the load callbacks or
        // scrollBackRunnable.
        if (!isFirstShow()) {
            tabStrip.setOnPageChangeListener(this);
        }

        // Lower bound for the height computed from the background image ratio.
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.weather_pager_min_height);
        // Lottie loads the typhoon animation JSON from assets, with the images it references in
        // this folder.
        lottieAnimationView.setImageAssetsFolder(TYPHOON_IMAGE_ASSET_FOLDER);
        lottieAnimationView.setAnimation(TYPHOON_LOTTIE_JSON);
    }

    /**
     * Detaches the listener, empties the adapter and stops every cached GIF before dropping the
     * cache. Afterwards shouldLoadDrawable is true again for any URL, so the next setWeatherCard
     * reloads the backgrounds.
     */
    public void clear() {
        listener = null;
        adapter.clear();
        for (Drawable drawable : backgroundDrawable.values()) {
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }
        backgroundDrawable.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (prevScrollState != state) {
            if (prevScrollState == ViewPager.SCROLL_STATE_IDLE) {
                requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                requestDisallowInterceptTouchEvent(false);
            }
        }

        prevScrollState = state;
    }

    @Override
    public void onPageSelected(int position) {
        if (null != listener) {
            listener.onWeatherPagerSwiped(position, prevScrollIndex);
        }
        prevScrollIndex = position;
        setBackground();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @DrawableRes
    private int getWeatherFallback() {
        return WeatherUiHelper.isNight() ?
                R.drawable.bg_weather_pager_night_fallback : R.drawable.bg_weather_pager_day_fallback;
    }

    /**
     * Entry point for new data. It rebuilds the pages, then either shows the fallback image or
     * sizes the view and loads any uncached background GIFs. It also drives the first-show hint
     * when the fallback is used or a background load finishes.
     */
    public void setWeatherCard(@NonNull final WeatherCard card, @Nullable final TyphoonAlerts typhoonAlerts) {
        // True only when an alerts object was given and it holds at least one alert.
        final boolean hasTyphoon = null != typhoonAlerts && !typhoonAlerts.getTyphoon().isEmpty();

        // setData accepts any non-null card, and the tab strip is refreshed only when it does.
        if (adapter.setData(card, typhoonAlerts)) {
            tabStrip.notifyDataSetChanged();
        }

        mWoeid = card.getWoeid();
        final int fallback = getWeatherFallback();
        // Width over height of the background image. Max with 1 avoids division by zero. For
        // example 1080x540 gives 2.0, and a width of 0 gives 0, which selects the fallback branch
        // below.
        final float ratio = (float) card.getBackgroundImageWidth() / Math.max(card.getBackgroundImageHeight(), 1);
        final String bgUrl = card.getBackgroundImageUrl();
        final String typhoonUrl = hasTyphoon ? typhoonAlerts.getTyphoon().get(0).backgroundUrl : "";

        // Without a usable ratio or URL the static fallback is shown and the layout height is left
        // alone. The hint can be scheduled right away because no image load has to finish first.
        if ((ratio <= 0) || StringUtils.isEmpty(bgUrl)) {
            NewsLog.i(TAG, "Invalid background data, use fallback");
            background.setImageResource(fallback);
            if (isFirstShow()) {
                postDelayed(firstShowRunnable, FIRST_SHOW_SCROLLING_DELAY_IN_MILLIS);
            }
        } else {
            // When alerts exist the pager jumps to the first typhoon page so the alert is what the
            // user sees.
            if (hasTyphoon && (viewPager.getCurrentItem() != TYPHOON_FIRST_ONE)) {
                viewPager.setCurrentItem(TYPHOON_FIRST_ONE, true);
            }

            if (StringUtils.isNotEmpty(bgUrl)) {
                permanentBgUrl = bgUrl;
            }
            // A card without a typhoon URL keeps the previously stored typhoon background URL.
            if (StringUtils.isNotEmpty(typhoonUrl)) {
                typhoonBgUrl = typhoonUrl;
            }

            // Loads only when at least one of the two URLs is not yet cached. Otherwise the cached
            // drawables are simply applied again.
            if (shouldLoadDrawable(permanentBgUrl) || shouldLoadDrawable(typhoonBgUrl)) {
                // Posted to the view's message queue so that getWidth is read after layout work
                // already queued has run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final int width = getWidth();
                        // Height follows the image ratio, floored at minHeight. For example width
                        // 1080 with ratio 2.0 gives 540, and with a minHeight of 600 the result is
                        // 600.
                        final int height = (int) (width / ratio);
                        final int finalHeight = (height > minHeight) ? height : minHeight;

                        // The container, background and pager all get the same height so the image
                        // and pages stay aligned.
                        getLayoutParams().height = finalHeight;
                        background.getLayoutParams().height = finalHeight;
                        viewPager.getLayoutParams().height = finalHeight;

                        final Context context = getContext();
                        if (null != context) {
                            // Loading is skipped once the hosting activity is destroyed. The
                            // application context is given to Glide so the request follows the
                            // application lifecycle rather than the activity's.
                            if (!((Activity)context).isDestroyed()) {
                                final Context appContext = context.getApplicationContext();

                                if (shouldLoadDrawable(permanentBgUrl)) {
                                    // Captured locally so the result is cached under the URL
                                    // actually requested, even if permanentBgUrl changes before
                                    // the load completes.
                                    final String requestedBgUrl = permanentBgUrl;
                                    // Loads the background as a GIF at the computed pixel size,
                                    // with the day/night fallback set for a null model or an
                                    // error.
                                    Glide.with(appContext)
                                            .asGif()
                                            .load(ImageFetcher.forceToHttps(requestedBgUrl))
                                            .dontTransform()
                                            .fallback(fallback)
                                            .error(fallback)
                                            .override(width, finalHeight)
                                            .listener(new RequestListener<GifDrawable>() {
                                                @Override
                                                public boolean onLoadFailed(
                                                        @Nullable GlideException e,
                                                        Object model,
                                                        Target<GifDrawable> target,
                                                        boolean isFirstResource) {
                                                    // A failed load still advances the first show. With
                                                    // alerts only the listener is attached, because the
                                                    // pager already sits on a typhoon page; otherwise
                                                    // the hint scroll is scheduled.
                                                    if (isFirstShow()) {
                                                        if (hasTyphoon) {
                                                            tabStrip.setOnPageChangeListener(WeatherPager.this);
                                                        } else {
                                                            postDelayed(firstShowRunnable,
                                                                    FIRST_SHOW_SCROLLING_DELAY_IN_MILLIS);
                                                        }
                                                    }
                                                    // Returning false leaves Glide's normal failure
                                                    // handling in place.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(GifDrawable resource,
                                                                               Object model,
                                                                               Target<GifDrawable> target,
                                                                               DataSource dataSource,
                                                                               boolean isFirstResource) {
                                                    // Returning false lets the target below receive the
                                                    // resource.
                                                    return false;
                                                }
                                            })
                                            .into(new SimpleTarget<GifDrawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull GifDrawable resource,
                                                                            @Nullable Transition<? super GifDrawable> transition) {
                                                    // Cached first, so setBackground can find it. If the
                                                    // current page is a typhoon page, the GIF is stored
                                                    // but not displayed.
                                                    backgroundDrawable.put(requestedBgUrl, resource);
                                                    setBackground();

                                                    // Same first-show step as in onLoadFailed, taken
                                                    // only after a successful load.
                                                    if (isFirstShow()) {
                                                        if (hasTyphoon) {
                                                            tabStrip.setOnPageChangeListener(WeatherPager.this);
                                                        } else {
                                                            postDelayed(firstShowRunnable,
                                                                    FIRST_SHOW_SCROLLING_DELAY_IN_MILLIS);
                                                        }
                                                    }
                                                }
                                            });
                                }

                                if (shouldLoadDrawable(typhoonBgUrl)) {
                                    // The default typhoon image is shown at once while the typhoon
                                    // GIF loads, whatever page is current.
                                    background.setImageResource(R.drawable.bg_home_typhoon_default);
                                    // Captured for the same reason as requestedBgUrl: the result
                                    // is cached under the URL that was requested.
                                    final String requestedTyphoonBgUrl = typhoonBgUrl;
                                    Glide.with(appContext)
                                            .asGif()
                                            .load(ImageFetcher.forceToHttps(requestedTyphoonBgUrl))
                                            .dontAnimate()
                                            .dontTransform()
                                            .fallback(R.drawable.bg_home_typhoon_default)
                                            .error(R.drawable.bg_home_typhoon_default)
                                            .override(width, finalHeight)
                                            .into(new SimpleTarget<GifDrawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull GifDrawable resource,
                                                                            @Nullable Transition<? super GifDrawable> transition) {
                                                    // Cached, then applied only if setBackground finds a
                                                    // typhoon page current.
                                                    backgroundDrawable.put(requestedTyphoonBgUrl, resource);
                                                    setBackground();
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
            } else {
                // Both backgrounds are already cached, so they are only applied again for the
                // current page.
                setBackground();
            }
        }
    }

    /**
     * True until firstShowRunnable stores the flag, so the hint runs once per installation of the
     * stored value.
     */
    private boolean isFirstShow() {
        return !SharedStore.getInstance().getBoolean("key_weather_pager_shown", false);
    }

    /**
     * Chooses the background for the current page's type. Weather pages use the permanent GIF or
     * the day/night fallback. Typhoon pages use the typhoon GIF or its default and show the Lottie
     * overlay. With no page at the current position, the animation is hidden and the image is left
     * unchanged.
     */
    private void setBackground() {
        Resources resources = getResources();
        Drawable drawable = null;
        switch (adapter.getDataType(viewPager.getCurrentItem())) {
            case ModelWrapper.TYPE_OVERALL_WEATHER:
            case ModelWrapper.TYPE_HOURLY_WEATHER:
                setTyphoonAnimation(false);
                drawable = backgroundDrawable.get(permanentBgUrl);
                if (drawable == null && resources != null) {
                    drawable = resources.getDrawable(getWeatherFallback());
                }
                break;

            case ModelWrapper.TYPE_TYPHOON:
                setTyphoonAnimation(true);
                drawable = backgroundDrawable.get(typhoonBgUrl);
                if (drawable == null && resources != null) {
                    drawable = resources.getDrawable(R.drawable.bg_home_typhoon_default);
                }
                break;

            default:
                setTyphoonAnimation(false);
                break;
        }

        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                // The GIF is started on every selection because it may have been stopped by
                // clear() or never started after caching.
                gifDrawable.start();
                background.setImageDrawable(gifDrawable);
            } else {
                background.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Plays and shows the overlay, or pauses and removes it from layout.
     */
    private void setTyphoonAnimation(boolean animate) {
        if (animate) {
            lottieAnimationView.playAnimation();
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.pauseAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL never loads, and a URL already in the cache never loads again.
     */
    private boolean shouldLoadDrawable(String url) {
        return StringUtils.isNotEmpty(url) && (null == backgroundDrawable.get(url));
    }

    /**
     * Needs at least two pages. It scrolls to page 1, stores the shown flag so the hint does not
     * repeat, and schedules the scroll back. With one page or none, the flag stays unset and the
     * hint is tried again on a later show.
     */
    private Runnable firstShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCount() > 1) {
                viewPager.setCurrentItem(1, true);
                SharedStore.getInstance().setBoolean("key_weather_pager_shown", true);

                postDelayed(scrollBackRunnable, FIRST_SHOW_SCROLLING_BACK_DELAY_IN_MILLIS);
            }
        }
    };

    /**
     * Scrolls back only if the pager is still on page 1, then attaches the page-change listener
     * for normal use.
     */
    private Runnable scrollBackRunnable = new Runnable() {
        @Override
        public void run() {
            if ((adapter.getCount() > 1) && (viewPager.getCurrentItem() == 1)) {
                viewPager.setCurrentItem(0, true);
                tabStrip.setOnPageChangeListener(WeatherPager.this);
            }
        }
    };

    /**
     * Attached to the overall page's info container and reports the location id from the last
     * card.
     */
    private OnClickListener locationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onWoeidSelectorClicked(mWoeid);
            }
        }
    };

    /**
     * Reads the item at the current position and reports only for a typhoon page whose alert has
     * not been cleared.
     */
    private OnClickListener typhoonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ModelWrapper modelWrapper = adapter.getItem(viewPager.getCurrentItem());
            if (modelWrapper instanceof TyphoonWeather && null != listener) {
                final TyphoonAlerts.Alert alert = ((TyphoonWeather)modelWrapper).mAlert;
                if (null != alert) {
                    listener.onWeatherAlertClicked(alert.pageUrl, alert.url, alert.title, alert.summary, alert.name);
                }
            }
        }
    };

    /**
     * Base type for page data. The private constructor limits subclasses to the nested classes
     * here. The type constants decide which layout is inflated, how a page is bound, which click
     * listener applies and which background is shown.
     */
    public abstract static class ModelWrapper {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_OVERALL_WEATHER = 1;
        public static final int TYPE_HOURLY_WEATHER = 2;
        public static final int TYPE_TYPHOON = 3;

        private ModelWrapper() {
        }

        public abstract int getDataType();
    }

    /**
     * Overall page data. The card reference is nulled by Adapter.clear.
     */
    public static class OverallWeather extends ModelWrapper {
        public WeatherCard mWeatherCard;

        public OverallWeather(WeatherCard weatherCard) {
            mWeatherCard = weatherCard;
        }

        @Override
        public int getDataType() {
            return TYPE_OVERALL_WEATHER;
        }
    }

    /**
     * Hourly page data, keeping the list returned by the card.
     */
    public static class HourlyWeather extends ModelWrapper {
        public List<WeatherCard.Hourly> mHourlyList;

        public HourlyWeather(WeatherCard weatherCard) {
            mHourlyList = weatherCard.getHourlyList();
        }

        @Override
        public int getDataType() {
            return TYPE_HOURLY_WEATHER;
        }
    }

    /**
     * One typhoon page per alert.
     */
    public static class TyphoonWeather extends ModelWrapper {
        public TyphoonAlerts.Alert mAlert;

        public TyphoonWeather(TyphoonAlerts.Alert alert) {
            mAlert = alert;
        }

        @Override
        public int getDataType() {
            return TYPE_TYPHOON;
        }
    }

    /**
     * Page source for the ViewPager. mDataList holds page data in display order, and mPageViews
     * caches each inflated and bound view by position so a page re-added after destroyItem is not
     * bound again.
     */
    public class Adapter extends PagerAdapter {
        private List<ModelWrapper> mDataList;
        private SparseArray<View> mPageViews;

        public Adapter() {
            mDataList = new ArrayList<>();
            mPageViews = new SparseArray<>();
        }

        /**
         * Replaces all pages: typhoon alerts first, then the overall page, then the hourly page.
         * For example 2 alerts give positions 0-1 typhoon, 2 overall and 3 hourly, so 4 pages. The
         * view cache is emptied so every page is rebuilt. A null card returns false and keeps the
         * old pages.
         */
        public boolean setData(@NonNull WeatherCard weatherCard, @Nullable TyphoonAlerts typhoonAlerts) {
            boolean valid = false;

            if (null != weatherCard) {
                mDataList.clear();
                mPageViews.clear();

                if (null != typhoonAlerts) {
                    List<TyphoonAlerts.Alert> typhoons = typhoonAlerts.getTyphoon();
                    for (TyphoonAlerts.Alert alert : typhoons) {
                        mDataList.add(new TyphoonWeather(alert));
                    }
                }

                mDataList.add(new OverallWeather(weatherCard));
                mDataList.add(new HourlyWeather(weatherCard));

                notifyDataSetChanged();
                valid = true;
            }

            return valid;
        }

        /**
         * Empties the hourly lists and nulls the references held by each page before dropping all
         * pages and cached views.
         */
        public void clear() {
            for (ModelWrapper model : mDataList) {
                switch (model.getDataType()) {
                    case ModelWrapper.TYPE_HOURLY_WEATHER:
                        HourlyWeather hourlyWeather = (HourlyWeather)model;
                        List<WeatherCard.Hourly> hourlies = hourlyWeather.mHourlyList;
                        if (null != hourlies) {
                            hourlies.clear();
                            hourlyWeather.mHourlyList = null;
                        }
                        break;

                    case ModelWrapper.TYPE_OVERALL_WEATHER:
                        ((OverallWeather)model).mWeatherCard = null;
                        break;

                    case ModelWrapper.TYPE_TYPHOON:
                        ((TyphoonWeather)model).mAlert = null;
                        break;

                    case ModelWrapper.TYPE_NONE:
                    default:
                        break;
                }
            }

            mDataList.clear();
            mPageViews.clear();
        }

        /**
         * Positions past the end map to TYPE_NONE, which setBackground treats as no page.
         */
        public int getDataType(int position) {
            if (position < mDataList.size()) {
                return mDataList.get(position).getDataType();
            }

            return ModelWrapper.TYPE_NONE;
        }

        /**
         * Null for positions past the end, which the typhoon click listener rejects through its
         * instanceof check.
         */
        public ModelWrapper getItem(int position) {
            if (position < mDataList.size()) {
                return mDataList.get(position);
            }

            return null;
        }

        /**
         * Reporting every object as gone makes the ViewPager destroy and re-create all pages on
         * notifyDataSetChanged, which setData needs because it replaces the whole list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself.
            return (view == object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title string, so the tab strip's tabs do not differ by
            // page.
            return "\u2022";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Context context = getContext();

            if (position < mDataList.size() && context != null) {
                View mainView = mPageViews.get(position);
                if (null == mainView) {
                    int viewType = mDataList.get(position).getDataType();
                    switch (viewType) {
                        case ModelWrapper.TYPE_OVERALL_WEATHER:
                            mainView = LayoutInflater.from(context)
                                    .inflate(R.layout.view_weather_pager_first, container, false);
                            break;

                        case ModelWrapper.TYPE_HOURLY_WEATHER:
                            mainView = LayoutInflater.from(context)
                                    .inflate(R.layout.view_weather_pager_second, container, false);
                            break;

                        case ModelWrapper.TYPE_TYPHOON:
                            mainView = LayoutInflater.from(context)
                                    .inflate(R.layout.view_weather_pager_typhoon, container, false);
                            break;

                        case ModelWrapper.TYPE_NONE:
                        default:
                            // A plain empty view stands in for an unknown type so the pager still
                            // gets a page.
                            mainView = new View(context);
                            break;
                    }

                    bindPage(mainView, position);
                    mPageViews.put(position, mainView);
                }

                setOnClickListener(mainView);
                container.addView(mainView, ViewPager.LayoutParams.MATCH_PARENT,
                        ViewPager.LayoutParams.MATCH_PARENT);
                return mainView;
            }

            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View)object;
                clearOnClickListener(view);
                container.removeView(view);
            }
        }

        /**
         * Fills the page from its data and tags the view with its type under R.id.type, which
         * setupClickListener reads.
         */
        private void bindPage(View mainView, int position) {
            final Context context = getContext();
            if (null == context) {
                return;
            }

            int viewType = ModelWrapper.TYPE_NONE;
            ModelWrapper modelWrapper = mDataList.get(position);
            switch (modelWrapper.getDataType()) {
                case ModelWrapper.TYPE_OVERALL_WEATHER:
                    viewType = ModelWrapper.TYPE_OVERALL_WEATHER;
                    WeatherCard weatherCard = ((OverallWeather)modelWrapper).mWeatherCard;
                    if (null != weatherCard) {
                        ((TextView)mainView.findViewById(R.id.city)).setText(weatherCard.getCity());
                        ((ImageView)mainView.findViewById(R.id.rainIcon)).setImageResource(
                                WeatherUiHelper.getRainProbabilityIcon(context, weatherCard.getPop()));
                        ((TextView)mainView.findViewById(R.id.rainProbability)).setText(
                                context.getString(R.string.float_percentage, weatherCard.getPop()));
                        ((ImageView)mainView.findViewById(R.id.weatherIcon)).setImageResource(
                                WeatherUiHelper.getWeatherIconResource(context,
                                        weatherCard.getCode(), true));
                        ((TextView)mainView.findViewById(R.id.degree)).setText(String.valueOf(weatherCard.getTemp()));

                        // Stores the info container on the page view so click listeners can be
                        // attached and removed without looking it up again.
                        mainView.setTag(R.id.rlInfoContainer, mainView.findViewById(R.id.rlInfoContainer));
                    }
                    break;

                case ModelWrapper.TYPE_HOURLY_WEATHER:
                    viewType = ModelWrapper.TYPE_HOURLY_WEATHER;
                    List<WeatherCard.Hourly> hourlies = ((HourlyWeather)modelWrapper).mHourlyList;
                    if ((hourlies != null) && !hourlies.isEmpty()) {
                        // Five fixed slots in the layout. For example 3 entries fill and show
                        // slots 1-3 and hide 4-5. Entries past the fifth are ignored, and an empty
                        // list leaves all slots unchanged.
                        final int maxHourlyCount = 5;
                        final int hourlyCount = hourlies.size();
                        int[] hourlyLayout = {
                                R.id.hourly1,
                                R.id.hourly2,
                                R.id.hourly3,
                                R.id.hourly4,
                                R.id.hourly5
                        };

                        for (int i = 0; i < maxHourlyCount; i++) {
                            if (i < hourlyCount) {
                                WeatherCard.Hourly hourly = hourlies.get(i);
                                View hourlyView = mainView.findViewById(hourlyLayout[i]);
                                ((TextView)hourlyView.findViewById(R.id.time)).setText(hourly.time);
                                ((ImageView)hourlyView.findViewById(R.id.weather)).setImageResource(
                                        WeatherUiHelper.getWeatherIconResource(context, hourly.code, false));
                                ((TextView)hourlyView.findViewById(R.id.temperature)).setText(" " + hourly.temp + "\u00b0");

                                hourlyView.setVisibility(VISIBLE);
                            } else {
                                mainView.findViewById(hourlyLayout[i]).setVisibility(GONE);
                            }

                        }
                    }

                    break;

                case ModelWrapper.TYPE_TYPHOON:
                    viewType = ModelWrapper.TYPE_TYPHOON;
                    TyphoonAlerts.Alert alert = ((TyphoonWeather)modelWrapper).mAlert;
                    if (null != alert) {
                        ((TextView)mainView.findViewById(R.id.tvTitle)).setText(alert.title);
                        ((TextView)mainView.findViewById(R.id.tvStatus)).setText(alert.status);
                        ((TextView)mainView.findViewById(R.id.tvUpdateTime)).setText(TyphoonLastUpdateTime.format(alert.lastUpdateTime * 1000L));
                        ((TextView)mainView.findViewById(R.id.tvSummary)).setText(alert.summary);
                    }
                    break;

                case ModelWrapper.TYPE_NONE:
                default:
                    break;
            }

            // An unrecognised type stays TYPE_NONE, so no click listener is attached to it.
            mainView.setTag(R.id.type, viewType);
        }

        /**
         * Reads the type tag set by bindPage; the tag is null when binding returned early, and
         * then nothing is attached.
         */
        private void setOnClickListener(View view) {
            setupClickListener(view, (Integer)view.getTag(R.id.type), false);
        }

        private void clearOnClickListener(View view) {
            setupClickListener(view, (Integer)view.getTag(R.id.type), true);
        }

        /**
         * The overall page is clickable only on its info container, a typhoon page is clickable as
         * a whole, and hourly or unknown pages get no listener. Passing clear removes the listener
         * instead.
         */
        private void setupClickListener(View view, Integer viewType, boolean clear) {
            if (null == view || null == viewType) {
                return;
            }

            switch (viewType) {
                case ModelWrapper.TYPE_OVERALL_WEATHER:
                    OnClickListener listener = clear ? null : locationClickListener;
                    View infoContainer = (View)view.getTag(R.id.rlInfoContainer);
                    if (null != infoContainer) {
                        infoContainer.setOnClickListener(listener);
                    }
                    break;

                case ModelWrapper.TYPE_HOURLY_WEATHER:
                    break;

                case ModelWrapper.TYPE_TYPHOON:
                    view.setOnClickListener(clear ? null : typhoonClickListener);
                    break;

                case ModelWrapper.TYPE_NONE:
                default:
                    break;
            }
        }
    }

    /**
     * Formats a millisecond time as month-day and hour:minute with the default locale and time
     * zone. A single static Date and formatter are reused for every call.
     */
    public static class TyphoonLastUpdateTime {
        private TyphoonLastUpdateTime() {
        }

        private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd H:mm");
        private static final Date mDate = new Date();

        public static String format(long time) {
            mDate.setTime(time);
            return mSimpleDateFormat.format(mDate);
        }
    }

    /**
     * Callbacks to the host for swipes, location selector clicks and typhoon alert clicks.
     */
    public interface Listener {
        void onWeatherPagerSwiped(int currentIndex, int scrollFromIndex);

        void onWoeidSelectorClicked(String woeid);

        void onWeatherAlertClicked(String pageUrl, String url, String title,
                                   String summary, String name);
    }
}
