/*
 * Shows a horizontally paged carousel of widget items: the current page is full size, and its
 * neighbours are shrunk and peek in from the padded sides. Item lists enter through setData, which
 * refills the nested Adapter. The adapter inflates a layout per widget type code, binds it, and
 * recycles detached page views through a pool keyed by item id plus type. Page selection drives an
 * optional BaseLayer backdrop image, while touch handling turns short taps into item clicks and
 * idle scroll transitions into swipe callbacks. Detaching from the window clears the adapter's
 * data and host, so data, base layer and listener must be supplied again after reattaching.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.todaycarousel.ImageProvider;
import com.yahoo.mobile.client.android.newsabu.model.todaycarousel.NewMoviesWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.todaycarousel.RatingMoviesWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.todaycarousel.TvWidgetItem;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.Scoreboard;
import com.yahoo.mobile.common.animation.ZoomOutPageTransformer;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * a customized ViewPager
 * <ul>
 *     <li>scaling child view</li>
 *     <li>more then one view per page</li>
 *     <li>add page indicator</li>
 *     <li>add view pager adapter (PagerAdapter) with image loading</li>
 * </ul>
 */
public class TodayCarouselView extends ViewPager {

    /**
     * Log tag, also used by the nested Adapter when it reports whether a page view was inflated or
     * reused.
     */
    private static final String TAG = TodayCarouselView.class.getSimpleName();

    // scale of the pages beside the current one
    private static final float MIN_SCALE = 0.8f;

    /**
     * Created once in init and kept across detach/attach; onAttachedToWindow re-links it when
     * destroy has cleared its host.
     */
    private Adapter adapter;

    /**
     * Optional backdrop that follows the current page; null until bindBaseLayer, and reset to null
     * on detach.
     */
    private BaseLayer baseLayer;

    /**
     * Receives click, swipe and touch callbacks; every call site checks it for null first.
     */
    private TodayCarouselListener listener;

    /**
     * Last state seen by onPageScrollStateChanged, starting at 0 (idle); onTouchEvent only detects
     * taps while it is idle.
     */
    private int scrollState = 0;
    /**
     * Page index last reported to onCarouselSwiped, used as prevIndex for the next report.
     */
    private int prevScrollIndex = 0;

    /**
     * Both constructors share init so that padding, adapter and listeners are set up the same way
     * whether the view is built in code or inflated from XML.
     */
    public TodayCarouselView(Context context) {
        super(context);
        init(context);
    }

    public TodayCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the widget's own display name, or the top-stories string resource when the item is
     * null or its name is null or empty.
     */
    public static String getDisplayName(Context context, ContentListWidgetItem contentListWidgetItem) {
        String displayName = contentListWidgetItem != null ? contentListWidgetItem.getDisplayName() : null;
        return StringUtils.isEmpty(displayName) ? context.getString(R.string.carousel_type_news_topstories)
                : displayName;
    }

    /**
     * Matches the league case-insensitively, so "NBA" and "nba" give the same drawable; a null or
     * unknown league falls through to the generic fallback background.
     */
    @DrawableRes
    public static int getDrawableResIdForSportsGame(String league) {
        if ("nba".equalsIgnoreCase(league)) {
            return R.drawable.bg_today_nba;
        } else if ("cpbl".equalsIgnoreCase(league)) {
            return R.drawable.bg_today_cpbl;
        } else if ("mlb".equalsIgnoreCase(league)) {
            return R.drawable.bg_today_mlb;
        } else {
            return R.drawable.bg_smarttop_fallback;
        }
    }

    /**
     * Padding is applied before the transformer and adapter are created, because the transformer
     * takes the horizontal padding and the Adapter constructor reads resources through this view's
     * context.
     */
    private void init(Context context) {
        // init padding
        final Resources res = context.getResources();
        // The horizontal padding leaves side strips where the neighbouring pages show.
        // onTouchEvent also uses these strips to ignore presses outside the central page.
        final int paddingH = res.getDimensionPixelOffset(R.dimen.today_carousel_horizontal_padding);
        final int paddingV = res.getDimensionPixelOffset(R.dimen.today_carousel_vertical_padding);
        // Setting an offscreen limit of 2 keeps up to two pages on each side of the current one
        // alive, so the scaled neighbours stay instantiated and are not destroyed into the pool on
        // every swipe.
        setPadding(paddingH, paddingV, paddingH, paddingV);

        // off-screen page num
        setOffscreenPageLimit(2);

        // scaling pages transformer
        setPageTransformer(true, new ZoomOutPageTransformer(MIN_SCALE, paddingH));

        // adapter
        adapter = new Adapter(this);
        // setClipToPadding(false), just below, lets pages draw into the padding, which is what
        // makes the neighbours visible beside the current page.
        setAdapter(adapter);

        // re-position view
        setClipToPadding(false);

        // Swipe reporting waits until the pager settles, so a single fling produces one callback
        // rather than one per intermediate page.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change refreshes the backdrop, so the base layer always shows the
                // image for the newly selected item.
                updateBaseLayerImage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires only on the transition into idle from some other state, and only when the
                // settled index differs from the last reported one. For example, if a drag from
                // page 2 snaps back to page 2, nothing is reported.
                if (state == ViewPager.SCROLL_STATE_IDLE && scrollState != state) {
                    final int index = getCurrentItem();
                    if (index != prevScrollIndex) {
                        if (listener != null) {
                            listener.onCarouselSwiped(index, prevScrollIndex);
                        }
                        // Updated only when the index changed, so prevIndex always refers to the
                        // last page actually reported.
                        prevScrollIndex = index;
                    }
                }
                // Recorded after the check above, so the comparison sees the previous state rather
                // than the one just received.
                scrollState = state;
            }
        });
    }

    /**
     * Ignores null and rebinding the same instance. On a new layer it passes this pager to it
     * first, then sets the fallback drawable, then pushes the current item's image so the layer is
     * never left blank.
     */
    public void bindBaseLayer(BaseLayer baseLayer) {
        if (baseLayer == null || this.baseLayer == baseLayer) {
            return;
        }
        this.baseLayer = baseLayer;
        baseLayer.setViewPager(this);
        baseLayer.setImageFallback(R.drawable.bg_smarttop_fallback);

        updateBaseLayerImage();
    }

    /**
     * Tears down in this order: the adapter drops its host, list and view pool; the pager detaches
     * the adapter; and the base layer and listener references are released. After this, the
     * carousel holds no data until setData is called again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        adapter.destroy();
        setAdapter(null);
        baseLayer = null;
        listener = null;
    }

    /**
     * Restores the adapter only if destroy cleared its host. A reattached carousel starts empty,
     * and bindBaseLayer and setListener must be called again because both fields were nulled on
     * detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter.host == null) {
            adapter.host = this;
            setAdapter(adapter);
        }
    }

    /**
     * Forwards a scoreboard tap from the Adapter's onClick to the listener, tagged with this
     * carousel.
     */
    public void onGameClicked(SportsWidgetItem.Game game) {
        if (listener != null) {
            listener.onCarouselSportGameClicked(this, game);
        }
    }

    /**
     * A press counts as a tap only if it lasts at most this long and moves at most
     * MAX_CLICK_DISTANCE_IN_DP between down and up.
     */
    private static final int MAX_CLICK_DURATION_IN_MS = 200;
    private static final int MAX_CLICK_DISTANCE_IN_DP = 15;
    private long startClickTime;
    private float pressedX;
    private float pressedY;
    /**
     * Filled with this view's window position on each ACTION_DOWN.
     */
    public int[] location = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a scroll or settle is in progress, events go straight to the pager, so tap
        // detection and onCarouselTouchEvent only see events that arrive when idle.
        if (scrollState != SCROLL_STATE_IDLE) {
            return super.onTouchEvent(ev);
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                getLocationInWindow(location);
                float targetX = ev.getX();
                // The press time and point are recorded only when x lies strictly between the left
                // padding and the width minus the right padding, meaning on the current page
                // rather than on a peeking neighbour.
                if (targetX > getPaddingLeft() && targetX < getWidth() - getPaddingRight()) {
                    startClickTime = System.currentTimeMillis();
                    pressedX = ev.getX();
                    pressedY = ev.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                long clickDuration = System.currentTimeMillis() - startClickTime;
                // For example, an up 150 ms after the down and 10 dp away counts as a tap; 250 ms
                // or 20 dp does not, and the event falls through to the pager.
                if (clickDuration <= MAX_CLICK_DURATION_IN_MS && DisplayUtils.distanceInDp(getContext(), pressedX, pressedY, ev.getX(), ev.getY()) <= MAX_CLICK_DISTANCE_IN_DP) {
                    //click event has occurred
                    final int index = getCurrentItem();
                    // The size check covers the case where the current index is past the end of
                    // the list, which is possible after a shorter list is set.
                    if (listener != null && index < adapter.list.size()) {
                        WidgetItem item = adapter.list.get(index);
                        listener.onCarouselItemClicked(this, item, index);
                    }
                    // A tap consumes the event. The pager and onCarouselTouchEvent do not receive
                    // this ACTION_UP.
                    return true;
                }
                break;
            }
        }
        // Non-tap events are reported to the listener before the pager handles them.
        if (listener != null) {
            listener.onCarouselTouchEvent(this, ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * set data list and refresh UI
     * @param dataList data list
     */
    public void setData(List<WidgetItem> dataList) {
        // The adapter copies the list and the pager is notified. The base layer is then told the
        // list changed, and finally the backdrop is refreshed for whatever index is current after
        // the update.
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
        if (baseLayer != null) {
            baseLayer.notifyDataSetChanged();
        }
        updateBaseLayerImage();
    }

    /**
     * bind the listener will be called on item clicked
     * @param listener listener
     */
    public void setListener(TodayCarouselListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a base layer, with an empty list, or with a current index outside the
     * list, so the backdrop keeps its previous image in those cases.
     */
    public void updateBaseLayerImage() {
        if (baseLayer == null) {
            return;
        }
        final int index = getCurrentItem();
        if (!adapter.list.isEmpty() && index < adapter.list.size()) {
            // Type 106 is the sports layout in createItemView. Its backdrop is a league drawable
            // taken from the first game, and the video icon is hidden.
            WidgetItem widgetItem = adapter.list.get(index);
            // sports widget
            if (widgetItem.getWidgetType() == 106) {
                SportsWidgetItem.Game game = ((SportsWidgetItem)widgetItem).getGames().get(0);
                baseLayer.hideIcon();
                baseLayer.setImageResource(getDrawableResIdForSportsGame(game.getLeague()));
            } else {
                // Items that are not ImageProviders pass a null URL, leaving the base layer to
                // show the fallback set in bindBaseLayer.
                ImageProvider imageProvider = widgetItem instanceof ImageProvider ? ((ImageProvider)widgetItem) : null;
                String imageUrl = imageProvider != null ? imageProvider.getMainImageUrl() : null;
                baseLayer.setImageUrl(imageUrl);

                // tv widget
                if (widgetItem.getWidgetType() == 110) {
                    // Type 110 is the TV layout, and it is the only type that shows the video icon
                    // over the backdrop.
                    baseLayer.showIcon(R.drawable.ic_card_video);
                } else {
                    baseLayer.hideIcon();
                }
            }
        }
    }

    /**
     * Turns WidgetItems into page views by widget type code. The object handed to the pager for
     * each page is a ViewHolder, which is also stored as the page view's tag.
     */
    public static class Adapter extends PagerAdapter implements View.OnClickListener {

        /**
         * Cleared by destroy and restored by onAttachedToWindow; onClick and the pre-draw callback
         * return early while it is null.
         */
        public TodayCarouselView host;
        /**
         * The adapter's own copy of the data, refilled by setData and read directly by the
         * carousel for clicks and backdrop updates.
         */
        public List<WidgetItem> list = new ArrayList<>();
        // cache for reusable View
        public Map<String, ViewHolder> viewPool = new HashMap<>();

        /**
         * The four scoreboard colours are resolved once in the constructor and copied into every
         * Scoreboard created in bindSportsScoreboardView.
         */
        @ColorInt private int scoreboardColorNormal;
        @ColorInt private int scoreboardColorStatusPregame;
        @ColorInt private int scoreboardColorInProgress;
        @ColorInt private int scoreboardColorFinalWinning;
        /**
         * Full pixel width of the new-movie vote bar; the filled part is this width times the
         * expecting ratio.
         */
        private int newMovieVoteBarWidth;

        /**
         * Ties a page view to its pool key, the item last bound to it, and the position it was
         * last instantiated at, which getItemPosition and the pre-draw scaling rely on.
         */
        public static class ViewHolder {
            public View view;
            public String keyToPool;
            public WidgetItem data;
            public int position;
        }

        /**
         * Needs a host that already has a context, because colours and dimensions are resolved
         * here.
         */
        public Adapter(TodayCarouselView host) {
            this.host = host;

            final Context context = host.getContext();
            final Resources res = context.getResources();

            // init sports scoreboard color by sports widget status
            scoreboardColorNormal = ContextCompat.getColor(context, R.color.sports_widget_normal);
            scoreboardColorStatusPregame = ContextCompat.getColor(context, R.color.sports_widget_status_pregame);
            scoreboardColorInProgress = ContextCompat.getColor(context, R.color.yahoo_color_sport);
            scoreboardColorFinalWinning = ContextCompat.getColor(context, R.color.sports_widget_final_winning);

            // resource of view_today_carousel_item_movie_new.xml
            newMovieVoteBarWidth = res.getDimensionPixelSize(R.dimen.today_carousel_item_movie_vote_bar_width);

        }

        /**
         * release host reference and cached data
         */
        public void destroy() {
            // Leaves the adapter empty, with no host, until setData and a new host are supplied.
            host = null;
            list.clear();
            viewPool.clear();
        }

        /**
         * Copies the elements rather than keeping the caller's list, so later changes to that list
         * do not affect the pager until setData is called again.
         */
        public void setData(List<WidgetItem> dataList) {
            list.clear();
            list.addAll(dataList);
        }

        /**
         * Reads the Scoreboard array that bindSportsScoreboardView stored on the page view, so it
         * only works on sports pages that have been bound at least once.
         */
        public void updateScoreboardUi(View itemView) {
            final Scoreboard[] scoreboards = (Scoreboard[]) itemView.getTag(R.id.scoreboardContainer);
            for (final Scoreboard scoreboard : scoreboards) {
                scoreboard.updateStatusLayout();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same bullet, which is what a title-based page indicator would
            // draw once per page.
            final String indicator = "•";
            return indicator;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Works because instantiateItem returns the holder and sets that same holder as the view's
         * tag, so the identity comparison matches each page to its view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.getTag() == object;
        }

        /**
         * Looks up the pool by id plus type, for example "carousel_news" with type 21 gives
         * "carousel_news21". A pooled holder is reused, and it is rebound only when its stored
         * item is not equal to the new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // create view
            final Context context = host.getContext();
            WidgetItem item = list.get(position);
            boolean bindNewData = true;
            // Because the key includes the type, a pooled view is only ever reused for the same
            // widget type, so the layout it was inflated from always matches what bindItemView
            // expects.
            final String keyToView = item.getId() + item.getWidgetType();
            // Removing the holder from the pool means one view cannot be handed to two pages at
            // once; destroyItem puts it back.
            ViewHolder holder = viewPool.remove(keyToView);
            if (holder == null) {
                Log.d(TAG, "inflate new itemView - " + keyToView);
                View view = createItemView(context, item);
                holder = new ViewHolder();
                holder.keyToPool = keyToView;
                holder.view = view;
                holder.data = item;
                view.setTag(holder);
            } else {
                // just reuse the view.
                bindNewData = !(holder.data != null && holder.data.equals(item));
                if (bindNewData) {
                    Log.d(TAG, "reuse itemView, bind new data - " + keyToView);
                    holder.data = item;
                } else {
                    Log.d(TAG, "reuse itemView, with same data - " + keyToView);
                }
            }
            // Always refreshed, even on reuse, because an equal item may now sit at a different
            // index.
            holder.position = position;

            if (bindNewData) {
                bindItemView(context, holder.view, item);
            }

            final View view = holder.view;
            // One-shot listener that removes itself on the first pre-draw, then applies the
            // resting scale and offset once the view has been measured, so newly added neighbours
            // appear already shrunk.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (host != null) {
                        ViewHolder holder = (ViewHolder) view.getTag();
                        // sports widget
                        if (holder.data.getWidgetType() == 106) {
                            // Sports pages refresh their scoreboard status layout on each new
                            // instantiation.
                            updateScoreboardUi(view);
                        }
                        int currentIndex = host.getCurrentItem();
                        if (currentIndex != holder.position) {
                            // For example, with MIN_SCALE 0.8 and a page measuring 400 by 500 px:
                            // heightT = 0.2 * 500 / 2.5 = 40 and w = 0.2 * 400 / 2.5 = 32. A page
                            // left of the current one shifts by 32 - 20 = 12 px, and one to the
                            // right by -12 px.
                            float heightT = (1 - MIN_SCALE) * view.getMeasuredHeight() / 2.5f;
                            float w = (1 - MIN_SCALE) * view.getMeasuredWidth() / 2.5f;
                            if (holder.position < currentIndex) {
                                view.setTranslationX(w - heightT / 2);
                            } else if (holder.position > currentIndex) {
                                view.setTranslationX(-w + heightT / 2);
                            }
                            view.setScaleX(0.8f);
                            view.setScaleY(0.8f);
                        } else {
                            // The current page is reset to full size with no offset, undoing any
                            // transform left from when this reused view was a neighbour.
                            view.setScaleX(1);
                            view.setScaleY(1);
                            view.setTranslationX(0);
                        }
                    }
                    return true;
                }
            });
            // Added at full size; the scale and offset above only change how it is drawn.
            container.addView(holder.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but kept in the pool under its key, so returning
            // to that item reuses the view instead of inflating it again.
            ViewHolder holder = (ViewHolder) object;
            container.removeView(holder.view);
            // add to pool
            viewPool.put(holder.keyToPool, holder);
        }

        /**
         * Reports a page as unchanged only if its recorded position still exists in the list and
         * holds an equal item. Otherwise POSITION_NONE makes the pager destroy the page, and
         * instantiateItem then reuses or rebinds it from the pool.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) object;
                int pos = holder.position;
                WidgetItem data = holder.data;
                WidgetItem newData = (pos >= 0 && pos < list.size()) ? list.get(pos) : null;
                if (newData != null && data.equals(newData)) {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        /**
         * The widget type codes here match bindItemView: 21 content list, 110 TV, 112 rated movie,
         * 111 new movie, 106 sports. Any other type gets a plain grey TextView.
         */
        private View createItemView(Context context, WidgetItem item) {
            switch (item.getWidgetType()) {
                case 21: {
                    return View.inflate(context, R.layout.view_today_carousel_item_content, null);
                }
                case 110: {
                    return View.inflate(context, R.layout.view_today_carousel_item_tv, null);
                }
                case 112: {
                    return View.inflate(context, R.layout.view_today_carousel_item_movie_rating, null);
                }
                case 111: {
                    return View.inflate(context, R.layout.view_today_carousel_item_movie_new, null);
                }
                case 106: {
                    return View.inflate(context, R.layout.view_today_carousel_item_sports, null);
                }
                default: {
                    TextView itemView = new TextView(context);
                    itemView.setBackgroundColor(Color.GRAY);
                    return itemView;
                }
            }
        }

        /**
         * Casts the item according to its type code, so an item reporting one of these codes must
         * be an instance of the matching model class.
         */
        private void bindItemView(Context context, View itemView, WidgetItem item) {
            switch (item.getWidgetType()) {
                case 21: {
                    bindContentView(context, itemView, (ContentListWidgetItem) item);
                    break;
                }
                case 110: {
                    bindTvView(itemView, (TvWidgetItem) item);
                    break;
                }
                case 112: {
                    bindRatingMovieView(context, itemView, (RatingMoviesWidgetItem) item);
                    break;
                }
                case 111: {
                    bindNewMovieView(context, itemView, (NewMoviesWidgetItem) item);
                    break;
                }
                case 106: {
                    bindSportsScoreboardView(itemView, (SportsWidgetItem) item);
                    break;
                }
                default: {
                    // The default branch pairs with the TextView that createItemView returns for
                    // unknown types, showing the id and type as text.
                    TextView textView1 = (TextView) itemView;
                    textView1.setText(item.getId() + "\n" + item.getType());
                    break;
                }
            }
        }

        /**
         * Picks the icon and colour from the widget id, defaulting to the news look. It then shows
         * the first Content of the list, so the list must hold at least one item.
         */
        private void bindContentView(Context context, View itemView, ContentListWidgetItem contentListWidgetItem) {
            String widgetId = contentListWidgetItem.getId();
            int iconRes;
            int textColorRes;
            switch (widgetId) {
                case "carousel_news": {
                    iconRes = R.drawable.ic_home_news;
                    textColorRes = R.color.yahoo_color_news;
                    break;
                }
                case "carousel_lifestyle": {
                    iconRes = R.drawable.ic_home_lifestyle;
                    textColorRes = R.color.yahoo_color_life;
                    break;
                }
                default: {
                    iconRes = R.drawable.ic_home_news;
                    textColorRes = R.color.yahoo_color_news;
                }
            }
            TextView type = (TextView) itemView.findViewById(R.id.type);
            type.setText(getDisplayName(context, contentListWidgetItem));
            type.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            type.setTextColor(ContextCompat.getColor(context, textColorRes));

            Content content = contentListWidgetItem.get(0);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView summary = (TextView) itemView.findViewById(R.id.summary);
            title.setText(content.getTitle());
            summary.setText(content.getSummary());
            // The summary's line limit depends on how many lines the title wraps to; see
            // setMaxLineCount.
            setMaxLineCount(title, summary);

            // comment
            final TextView commentTextView = (TextView) itemView.findViewById(R.id.comment);
            // The comment count is hidden when the comment feature is off or when the content type
            // is "cardnews". Otherwise the Content is stored on the view under R.id.content.
            boolean isCardNews = "cardnews".equals(content.getType());
            if (!HomerunApplication.hasCommentFeature() || isCardNews) {
                commentTextView.setVisibility(View.GONE);
            } else {
                commentTextView.setTag(R.id.content, content);
                long commentCount = content.getCommentCount();
                String countText = "";
                // Counts above one million or one thousand are abbreviated to one decimal:
                // 2,500,000 becomes "2.5M" and 1,500 becomes "1.5K". Exactly 1000 is not above the
                // limit, so it prints as "1000", and zero prints nothing.
                if (commentCount > 1000000) {
                    countText = String.format("%3.1fM", (commentCount / 1000000.0f));
                } else if (commentCount > 1000) {
                    countText = String.format("%3.1fK", commentCount / 1000.0f);
                } else if (commentCount == 0) {
                    countText = "";
                } else {
                    countText = Long.toString(commentCount);
                }
                commentTextView.setText(countText);

                commentTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An empty release date hides that row, and the vote bar appears only when the expecting
         * ratio is positive.
         */
        private void bindNewMovieView(Context context, View itemView, NewMoviesWidgetItem item) {
            Resources res = context.getResources();
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(item.getTitleCh());

            String releaseDate = item.getReleaseDate();
            if (org.apache.commons.lang3.StringUtils.isEmpty(releaseDate)) {
                itemView.findViewById(R.id.releaseDate).setVisibility(View.INVISIBLE);
            } else {
                TextView textView = (TextView) itemView.findViewById(R.id.releaseDate);
                textView.setText(res.getString(R.string.movie_release_date, releaseDate));
                textView.setVisibility(View.VISIBLE);
            }

            double ratio = item.getExpectingRatio();
            if (ratio > 0) {
                TextView textView = (TextView) itemView.findViewById(R.id.voteBarDesc);
                // The ratio is formatted as a percentage, so 0.65 passes 65.0 to the string
                // resource.
                textView.setText(res.getString(R.string.movie_excepting_ratio, 100.0 * ratio));

                View voteBarFg = itemView.findViewById(R.id.voteBarFg);
                ViewGroup.LayoutParams lp = voteBarFg.getLayoutParams();
                // The fill width scales with the ratio; with a 300 px bar and a ratio of 0.65 it
                // becomes 195 px.
                lp.width = (int) (newMovieVoteBarWidth * ratio);
                voteBarFg.setLayoutParams(lp);
                itemView.findViewById(R.id.voteBarBg).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.voteBarBg).setVisibility(View.INVISIBLE);
            }

            String imageUrl = item.getMainImageUrl();
            ImageView poster = (ImageView) itemView.findViewById(R.id.poster);
            if (org.apache.commons.lang3.StringUtils.isEmpty(imageUrl)) {
                poster.setVisibility(View.GONE);
            } else {
                // Clearing the drawable first stops a reused view from showing the previous item's
                // poster while the new image loads.
                poster.setImageDrawable(null);
                poster.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().displayImage(imageUrl, poster);
            }
        }

        /**
         * Follows the same layout rules as bindNewMovieView, but shows a star rating in place of
         * the vote bar; a rating of zero or below hides the RatingBar.
         */
        private void bindRatingMovieView(Context context, View itemView, RatingMoviesWidgetItem item) {
            Resources res = context.getResources();
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(item.getTitleCh());

            String releaseDate = item.getReleaseDate();
            if (org.apache.commons.lang3.StringUtils.isEmpty(releaseDate)) {
                itemView.findViewById(R.id.releaseDate).setVisibility(View.INVISIBLE);
            } else {
                TextView textView = (TextView) itemView.findViewById(R.id.releaseDate);
                textView.setText(res.getString(R.string.movie_release_date, releaseDate));
                textView.setVisibility(View.VISIBLE);
            }

            double ratingAvg = item.getRatingAvg();
            RatingBar rating = (RatingBar) itemView.findViewById(R.id.rating);
            if (ratingAvg > 0) {
                TextView textView = (TextView) itemView.findViewById(R.id.ratingDesc);
                textView.setText(String.valueOf(ratingAvg));
                rating.setRating((float) ratingAvg);
                rating.setVisibility(View.VISIBLE);
            } else {
                rating.setVisibility(View.INVISIBLE);
            }

            String imageUrl = item.getMainImageUrl();
            ImageView poster = (ImageView) itemView.findViewById(R.id.poster);
            if (org.apache.commons.lang3.StringUtils.isEmpty(imageUrl)) {
                poster.setVisibility(View.GONE);
            } else {
                poster.setImageDrawable(null);
                poster.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().displayImage(imageUrl, poster);
            }
        }

        /**
         * Expects at least two games and uses only the first two, one per scoreboard. New
         * Scoreboard wrappers are built on every bind and stored on the page view for
         * updateScoreboardUi.
         */
        private void bindSportsScoreboardView(View itemView, SportsWidgetItem item) {

            View sc1 = itemView.findViewById(R.id.scoreboard1);
            View sc2 = itemView.findViewById(R.id.scoreboard2);
            Scoreboard[] scoreboards = new Scoreboard[] {
                    new Scoreboard(sc1),
                    new Scoreboard(sc2),
            };

            for (Scoreboard scoreboard : scoreboards) {
                scoreboard.colorNormal = scoreboardColorNormal;
                scoreboard.colorStatusPregame = scoreboardColorStatusPregame;
                scoreboard.colorInProgress = scoreboardColorInProgress;
                scoreboard.colorFinalWinning = scoreboardColorFinalWinning;

                // Routes scoreboard taps to this adapter's onClick rather than to the carousel's
                // tap detection.
                scoreboard.root.setOnClickListener(this);
            }

            List<SportsWidgetItem.Game> games = item.getGames();
            scoreboards[0].setGame(games.get(0));
            // onClick reads the game back from the clicked view's tag, so each scoreboard view
            // carries its own game.
            sc1.setTag(games.get(0));
            scoreboards[1].setGame(games.get(1));
            sc2.setTag(games.get(1));
            // Stored under a separate tag key so it does not replace the ViewHolder kept as the
            // view's plain tag.
            itemView.setTag(R.id.scoreboardContainer, scoreboards);
        }

        /**
         * Shares the title and summary line rule with content pages through setMaxLineCount.
         */
        private void bindTvView(View itemView, TvWidgetItem item) {
            TextView programName = (TextView) itemView.findViewById(R.id.programName);
            programName.setText(item.getProgramTitle());
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView summary = (TextView) itemView.findViewById(R.id.summary);
            title.setText(item.getVideoTitle());
            summary.setText(item.getVideoDescription());
            setMaxLineCount(title, summary);
        }

        /**
         * Posted so that it runs after the title has been laid out and getLineCount reflects the
         * wrap. A title over one line limits the summary to one line; otherwise the summary gets
         * two.
         */
        private void setMaxLineCount(final TextView title, final TextView summary) {
            title.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = title.getLineCount();
                    if (lineCount > 1) {
                        summary.setMaxLines(1);
                    } else {
                        if (summary.getMaxLines() != 2) {
                            summary.setMaxLines(2);
                        }
                    }
                }
            });
        }

        /**
         * After destroy there is no host to forward to, so clicks are dropped.
         */
        @Override
        public void onClick(View clickView) {
            if (host == null) {
                return;
            }

            // Only the two scoreboard ids are handled; clicks from any other view are ignored.
            switch (clickView.getId()) {
                case R.id.scoreboard1:
                case R.id.scoreboard2: {
                    SportsWidgetItem.Game game = (SportsWidgetItem.Game) clickView.getTag();
                    host.onGameClicked(game);
                    break;
                }
            }
        }
    }

    /**
     * Callbacks for the carousel's owner. All four are called on the UI thread from touch,
     * page-change or click handling.
     */
    public interface TodayCarouselListener {

        /**
         * on carousel item clicked
         * @param carouselView carousel view
         * @param widgetItem data
         * @param index data index of list
         */
        void onCarouselItemClicked(TodayCarouselView carouselView, WidgetItem widgetItem, int index);

        /**
         * on sports game clicked
         * @param carouselView carousel view
         * @param game data
         */
        void onCarouselSportGameClicked(TodayCarouselView carouselView, SportsWidgetItem.Game game);

        /**
         * scroll to new index of carousel item
         * @param index carousel item index
         * @param prevIndex index before scroll
         */
        void onCarouselSwiped(int index, int prevIndex);

        /**
         * on touch event occurred
         * @param carouselView carouselView
         * @param motionEvent motionEvent
         */
        void onCarouselTouchEvent(TodayCarouselView carouselView, MotionEvent motionEvent);
    }

    /**
     * Backdrop behind the carousel. The carousel calls setViewPager and setImageFallback once when
     * bound, and then image and icon methods each time the current page or the data changes.
     */
    public interface BaseLayer {

        /**
         * set View Pager and register listeners if needed before setData() put into use
         * @param viewPager carousel view pager
         */
        void setViewPager(ViewPager viewPager);

        /**
         * called when view pager's list has been updated
         */
        void notifyDataSetChanged();

        /**
         * set up image with R.drawable.*
         * @param resId drawable id
         */
        void setImageResource(@DrawableRes int resId);

        /**
         * load and set up image from the URL
         * @param imageUrl image URL
         */
        void setImageUrl(String imageUrl);

        /**
         * set up drawable for placeholder or fallback
         * @param resId drawable id
         */
        void setImageFallback(@DrawableRes int resId);

        /**
         * show icon
         * @param resId drawable id
         */
        void showIcon(@DrawableRes int resId);

        /**
         * hide icon
         */
        void hideIcon();
    }
}
