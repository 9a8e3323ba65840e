/*
 * Shows a vertically paging ViewPager inside a RelativeLayout and draws a time line beside it,
 * made of one index marker and one title for each live page. An external PagerAdapter is wrapped
 * so that each page the pager creates also adds its marker and title to this layout and records
 * them in a TimeIndexInfo. Destroying the page removes those views again. Page-change callbacks
 * from the inner pager drive updateTransition, which moves, scales and fades every recorded marker
 * between the footer, current, previous and off-screen slots, then forwards each callback to an
 * external listener. Touches, data changes and header or footer taps fade the header and footer
 * lines and the neighbouring markers in and out through one shared animator and one posted
 * runnable.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.views.VerticalViewPager;

import java.util.ArrayList;

/**
 * A vertical ViewPager with time line.
 */
public class TimeLineViewPager extends RelativeLayout {
    // Basic
    private final String TAG = TimeLineViewPager.class.getSimpleName();
    /**
     * Passed to setOffscreenPageLimit, so the pager keeps two pages on each side of the selection
     * alive, and up to five TimeIndexInfo entries exist at once.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 2;

    // Components
    private View header;
    private View footer;

    /**
     * Their visibility follows the item count in the data observer, and their alpha is what the
     * fade animations change.
     */
    private View headerLine;
    private View footerLine;

    /**
     * Found by id in onFinishInflate; each callback it reports is handled here before it reaches
     * viewPagerListener.
     */
    private VerticalViewPager verticalViewPager;
    /**
     * A time index was created for each item contained in adapter.
     */
    private ArrayList<TimeIndexInfo> timeIndexInfos;
    /**
     * A listener for header & footer action.
     */
    private HeaderFooterClickListener headerFooterClickListener;
    /**
     * A wrapper for PageView's PagerAdapter
     */
    private PagerAdapterWrapper adapterWrapper;

    /**
     * Fade animation for header/footer.
     */
    private static final int FADE_DURATION_MILI = 500;
    /**
     * LIGHT after inflation; the fade listeners set FADING on start and DIMED or LIGHT on end, and
     * taps and touches read it to decide whether to fade in.
     */
    private HeaderState headerState;
    /**
     * The one fade in progress; each new fade replaces it, fadeInHeaders cancels it while FADING,
     * and onPageScrollStateChanged ends it early.
     */
    private Animator fadeAnimator;

    /**
     * TimeLineViewPager state, used to adjust transform behavior.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * These values serve both as the scroll state reported by the pager, which
     * onPageScrollStateChanged compares against them by number, and as the mode argument of
     * updateTransition.
     */
    private static final int SCROLL_STATE_SET = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * The posted runnable for fading out header & footer.
     */
    private Runnable pendingAnimationRunnable;
    /**
     * To avoid duplicated translation calculation.
     * Only set for the 1st time.
     */
    private boolean initTranslation;

    /**
     * To recording current active item for Transform operation.
     */
    private int currentPosition = 0;

    /**
     * Registered on the wrapped adapter by setAdapterWrapper. A change clears initTranslation so
     * the next onLayout places every marker again, re-notifies the wrapper so the pager rebuilds
     * its pages, sets the line visibility from the count and queues the header fade-out five
     * seconds later.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            initTranslation = false;
            adapterWrapper.notifyDataSetChanged();

            // For a count of 0 or 1 both lines are hidden, for exactly 2 only the header line
            // shows, and for 3 or more both show.
            if (adapterWrapper.getCount() < 2) {
                headerLine.setVisibility(GONE);
                footerLine.setVisibility(GONE);
            } else if (adapterWrapper.getCount() == 2) {
                headerLine.setVisibility(VISIBLE);
                footerLine.setVisibility(GONE);
            } else {
                headerLine.setVisibility(VISIBLE);
                footerLine.setVisibility(VISIBLE);
            }

            /**
             * Fade out header when data loaded.
             */
            removeCallbacks(pendingAnimationRunnable);
            // The earlier queued fade-out was removed just above, so only one fade-out is pending
            // at a time.
            pendingAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    fadeOutHeaders();
                }
            };
            postDelayed(pendingAnimationRunnable, 5000);
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * The listener from external.
     */
    private ViewPager.OnPageChangeListener viewPagerListener;

    /**
     * External helper.
     */
    private ITimelineIndexHelper iTimelineIndexHelper;

    public interface HeaderFooterClickListener {
        void onHeaderClick();
        void onFooterClick();
    }

    /**
     * Supplies per-position marker content. instantiateItem asks it once per page, so setting it
     * later only affects pages created afterwards.
     */
    public interface ITimelineIndexHelper {
        /**
         * True makes the marker rest at 0.6 scale outside the current slot and grow toward 1.0 as
         * it moves into it.
         */
        boolean shouldScaleIndexIcon(int position);
        /**
         * A null result falls back to the default index point drawable.
         */
        Drawable getIndexIconDrawable(int position);
        /**
         * The title shown beside the time index of the item at position while it is current.
         */
        String getTitleCurrent(int position);
    }

    /**
     * Puts each external page inside its own FrameLayout, so the pager sees that frame as the page
     * view, while the marker views for the same position go into this layout instead of the pager.
     */
    public class PagerAdapterWrapper extends PagerAdapter {

        private PagerAdapter pagerAdapter;

        public PagerAdapterWrapper(PagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }

        @Override
        public int getCount() {
            return pagerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object handed to the pager is the TimeIndexInfo, so the page view is matched
            // against the frame it recorded, not against the external adapter's own key.
            return view == ((TimeIndexInfo) object).container;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, so all markers and titles are rebuilt from the helper and the
            // adapter after a data change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            /**
             * Init & add the child view of item page.
             */
            FrameLayout child = new FrameLayout(getContext());
            // The external adapter builds its page into the frame, and the key it returns is kept
            // as the frame's tag so destroyItem can pass the same key back.
            child.setTag(pagerAdapter.instantiateItem(child, position));
            container.addView(child);

            TimeIndexInfo info = new TimeIndexInfo();
            info.container = child;
            info.position = position;

            View timelineIndexParent = View.inflate(getContext(), R.layout.conatiner_timeline_index, null);
            ImageView ivTimeIndex = (ImageView) timelineIndexParent.findViewById(R.id.iv_index);
            final TextView tvTitleCurrent = (TextView) timelineIndexParent.findViewById(R.id.tv_titleCurrent);
            // Hidden at first; updateTransition raises it only for the marker in or entering the
            // current slot.
            tvTitleCurrent.setAlpha(0);
            boolean shouldScaleIcon = false;

            Drawable indexDrawable = null;
            String currentTitle = "";
            // Without a helper the marker gets the default drawable, no scaling and an empty
            // current title; a null title from the helper also becomes an empty string.
            if (iTimelineIndexHelper != null) {
                indexDrawable = iTimelineIndexHelper.getIndexIconDrawable(position);
                shouldScaleIcon = iTimelineIndexHelper.shouldScaleIndexIcon(position);
                currentTitle = iTimelineIndexHelper.getTitleCurrent(position);
                if (currentTitle == null) {
                    currentTitle = "";
                }
            }

            tvTitleCurrent.setText(currentTitle);

            /**
             * Init time index drawable.
             */
            if (indexDrawable == null) {
                ivTimeIndex.setImageResource(R.drawable.index_point_default);
            } else {
                ivTimeIndex.setImageDrawable(indexDrawable);
            }
            // Added to this layout rather than to the page, so it can slide across header, pager
            // and footer; onLayout pins it to the bottom edge and updateTransition moves it by
            // translationY.
            addView(timelineIndexParent);

            // The plain title shown beside markers that are not current starts invisible. It is
            // then inserted at child index 2 rather than appended, which puts it earlier in
            // drawing order than the children after it and needs at least two children to exist
            // already.
            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(pagerAdapter.getPageTitle(position));
            tvTitle.setLines(1);
            tvTitle.setTextSize(15);
            tvTitle.setAlpha(0.0f);
            tvTitle.setTextColor(getResources().getColor(R.color.white_alpha_54));
            // Init text position.
            addView(tvTitle, 2);

            info.tvTitle = tvTitle;
            info.indexContainer = (ViewGroup) timelineIndexParent;
            info.ivTimeIndex = ivTimeIndex;
            info.tvTitleCurrent = tvTitleCurrent;
            info.shouldScaleIndex = shouldScaleIcon;

            // A page created more than one position above the selection gets the hidden slot two
            // view heights up as its offset, already shrunk if it scales. With currentPosition 5
            // this applies to positions 3 and below.
            if (info.position < currentPosition - 1) {
                info.offset = -getHeight() * 2;
                float scale = 1.0f;
                if (info.shouldScaleIndex) {
                    scale = 0.6f;
                }
                info.ivTimeIndex.setScaleX(scale);
                info.ivTimeIndex.setScaleY(scale);
            }

            // Appended in creation order, so the list is not sorted by position; every use of it
            // matches on position, not on index.
            timeIndexInfos.add(info);
            return info;
        }

        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TimeIndexInfo info = (TimeIndexInfo) object;
            FrameLayout child = (FrameLayout) info.container;
            // The frame and the key saved as its tag go back to the external adapter before the
            // frame leaves the pager.
            pagerAdapter.destroyItem(child, position, child.getTag());
            container.removeView(child);
            // The marker and title live in this layout, not in the pager's container, so they are
            // removed here explicitly along with their list entry.
            TimeLineViewPager.this.removeView(info.tvTitle);
            TimeLineViewPager.this.removeView(info.indexContainer);
            timeIndexInfos.remove(info);
        }
    }

    /**
     * LIGHT is fully shown, DIMED is faded to 0.1 alpha, and FADING is set while either fade runs.
     */
    public enum HeaderState {
        DIMED,
        FADING,
        LIGHT,
    }

    /**
     * One per created page, shared by the wrapper, onLayout, the fades and updateTransition.
     */
    public class TimeIndexInfo {
        public ViewGroup container;
        public ViewGroup indexContainer;
        public View ivTimeIndex;
        public TextView tvTitle;
        /**
         * The translationY of the slot last assigned to the marker; the scroll passes add scrollY
         * to it to find where the marker goes.
         */
        public int offset;
        public boolean shouldScaleIndex;

        /**
         * position of target time.
         */
        public int position;
        public TextView tvTitleCurrent;
    }

    public TimeLineViewPager(Context context) {
        super(context);
    }

    public TimeLineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the normal dispatch first and reacts only to consumed events. A consumed ACTION_DOWN
     * brings the header back and cancels any queued fade-out; a consumed ACTION_UP queues a new
     * fade-out five seconds later, so the header stays lit while a finger is down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = super.dispatchTouchEvent(ev);
        Log.e(TAG, "dispatchTouchEvent action = " + ev.getAction() + " consumed = " + consumed);
        if (consumed) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (headerState != HeaderState.LIGHT) {
                        fadeInHeaders();
                    }
                    removeCallbacks(pendingAnimationRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    /**
                     * Animation will be canceled when touching begins, so we prepare a runnable...
                     */
                    removeCallbacks(pendingAnimationRunnable);
                    pendingAnimationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            fadeOutHeaders();
                        }
                    };
                    postDelayed(pendingAnimationRunnable, 5000);
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    /**
     * The pager, header, footer and both lines are looked up by id here, so the inflated layout
     * must contain them. timeIndexInfos is also created here, and setAdapterWrapper and onLayout
     * rely on it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
        verticalViewPager.setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The inner listener turns pager callbacks into updateTransition calls, then forwards each
        // one to viewPagerListener if one is set.
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    updateTransition(SCROLL_STATE_IDLE, current, 0);
                }else if (state == SCROLL_STATE_SET) {
                    // The running fade jumps to its end values, which also fires its end listener
                    // and settles headerState.
                    if (fadeAnimator != null) {
                        fadeAnimator.end();
                        fadeAnimator = null;
                    }
                }

                if (viewPagerListener != null) {
                    viewPagerListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffsetPixels grows as the page moves up, so it is passed negated. For
                // example, 300 px into a scroll gives scrollY -300, which the slot offsets in
                // updateTransition are added to.
                updateTransition(SCROLL_STATE_SCROLLING, position, -positionOffsetPixels);

                if (viewPagerListener != null) {
                    viewPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            // Remembers the last selected position, for the idle call above only.
            public int current = 0;

            @Override
            public void onPageSelected(int position) {
                current = position;
                // The SET pass gives every marker its new slot and only then stores position as
                // currentPosition, so the scroll passes that follow compare against the new
                // selection.
                updateTransition(SCROLL_STATE_SET, position, 0);
                if (viewPagerListener != null) {
                    viewPagerListener.onPageSelected(position);
                }
            }
        });

        // Init header & footer
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);

        headerLine = findViewById(R.id.line_header);
        footerLine = findViewById(R.id.line_footer);
        headerLine.setVisibility(View.GONE);
        footerLine.setVisibility(View.GONE);

        timeIndexInfos = new ArrayList<>();

        // Starts lit, so the first tap on the header or footer navigates at once.
        headerState = HeaderState.LIGHT;

        initClickListener();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Every index container and title is laid out with its top at the bottom edge. So every
        // translationY set in updateTransition is a negative offset that pulls the view upward
        // from there.
        // Horizontally, the index is centred on time_point_offset and the title starts a margin to
        // its right.
        for (TimeIndexInfo target : timeIndexInfos) {
            ViewGroup indexTag = target.indexContainer;
            View ivIndex = target.ivTimeIndex;
            // Centres the icon, not the whole container, on time_point_offset. An offset of 40 px
            // and a 24 px icon give a left edge of 28.
            int indexTagLeft = getResources().getDimensionPixelSize(R.dimen.time_point_offset) - ivIndex.getWidth() / 2;
            indexTag.layout(indexTagLeft, b - t, indexTagLeft + indexTag.getWidth(), b - t + indexTag.getHeight());

            TextView tvTitle = target.tvTitle;
            // The title runs from just right of the icon, plus title_margin, to the right edge; r
            // - l is the layout width in its own coordinates.
            tvTitle.layout(indexTagLeft + ivIndex.getWidth() + getResources().getDimensionPixelSize(R.dimen.title_margin), b - t, r - l, b - t + tvTitle.getHeight());
        }

        // The first layout after a data change, once markers exist, runs a SET pass so every
        // marker reaches its slot; initTranslation then blocks repeats until the observer clears
        // it.
        if (!initTranslation && timeIndexInfos.size() > 0) {
            updateTransition(SCROLL_STATE_SET, currentPosition, 0);
            initTranslation = true;
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerListener = listener;
    }

    /**
     * Read in instantiateItem, so only pages created after this call use the new helper.
     */
    public void setTimelineIndexHelper(ITimelineIndexHelper indexHelper) {
        iTimelineIndexHelper = indexHelper;
    }

    public void setHeaderFooterClickListener(HeaderFooterClickListener listener) {
        this.headerFooterClickListener = listener;
    }

    /**
     * Must run after onFinishInflate, which creates timeIndexInfos and finds the pager. The
     * observer moves from the previously wrapped adapter to the new one, so only one adapter
     * triggers onChanged.
     */
    public void setAdapterWrapper(PagerAdapter adapter) {
        timeIndexInfos.clear();

        if (adapterWrapper != null) {
            adapterWrapper.getPagerAdapter().unregisterDataSetObserver(dataSetObserver);
        }
        adapterWrapper = new PagerAdapterWrapper(adapter);
        adapter.registerDataSetObserver(dataSetObserver);
        verticalViewPager.setAdapter(adapterWrapper);
    }

    /**
     * Animates the header and footer lines, and the markers and titles just above and below
     * currentPosition, back to full alpha over 500 ms. Each starts from its present alpha, so an
     * interrupted fade carries on without a jump.
     */
    private void fadeInHeaders() {
        if (headerState == HeaderState.LIGHT) {
            return;
        }

        // A fade-out in progress is cancelled first. Cancelling fires its end listener, which sets
        // DIMED, and this fade's start then sets FADING.
        if (headerState == HeaderState.FADING && fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(headerLine, "alpha", new float[] { headerLine.getAlpha(), 1}));
        animators.add(ObjectAnimator.ofFloat(footerLine, "alpha", new float[] {footerLine.getAlpha(), 1}));
        for (TimeIndexInfo info : timeIndexInfos) {
            // Only the immediate neighbours fade: for currentPosition 4 those are positions 3 and
            // 5, and the current marker is left alone.
            if (info.position == currentPosition - 1 || info.position == currentPosition + 1) {
                animators.add(ObjectAnimator.ofFloat(info.ivTimeIndex, "alpha", new float[] {info.ivTimeIndex.getAlpha(), 1}));
                animators.add(ObjectAnimator.ofFloat(info.tvTitle, "alpha", new float[] {info.tvTitle.getAlpha(), 1}));
            }
        }

        fadeAnimator = new AnimatorSet().setDuration(FADE_DURATION_MILI);
        ((AnimatorSet) fadeAnimator).playTogether(animators);
        // Only these callbacks change headerState during a fade, so FADING lasts while the
        // animation runs.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headerState = HeaderState.LIGHT;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                headerState = HeaderState.FADING;
            }
        });
        fadeAnimator.start();
    }

    /**
     * Lowers the same views as fadeInHeaders to 0.1 alpha rather than 0, so they stay faintly
     * visible; it has no state check and runs from any headerState.
     */
    private void fadeOutHeaders() {
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(headerLine, "alpha", new float[] { headerLine.getAlpha(), 0.1f}));
        animators.add(ObjectAnimator.ofFloat(footerLine, "alpha", new float[] {footerLine.getAlpha(), 0.1f}));
        for (TimeIndexInfo info : timeIndexInfos) {
            if (info.position == currentPosition - 1 || info.position == currentPosition + 1) {
                animators.add(ObjectAnimator.ofFloat(info.ivTimeIndex, "alpha", new float[] {info.ivTimeIndex.getAlpha(), 0.1f}));
                animators.add(ObjectAnimator.ofFloat(info.tvTitle, "alpha", new float[] {info.tvTitle.getAlpha(), 0.1f}));
            }
        }

        fadeAnimator = new AnimatorSet().setDuration(FADE_DURATION_MILI);
        ((AnimatorSet) fadeAnimator).playTogether(animators);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headerState = HeaderState.DIMED;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                headerState = HeaderState.FADING;
            }
        });
        fadeAnimator.start();
    }

    /**
     * One listener serves both views and tells them apart by id. A tap while LIGHT navigates, the
     * header to the previous item and the footer to the next; a tap while DIMED only fades them
     * back in; a tap while FADING does nothing.
     */
    private void initClickListener() {
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.header || id == R.id.footer) {
                    if (headerState == HeaderState.LIGHT) {
                        if (id == R.id.header) {
                            toPre();
                        } else {
                            toNext();
                        }
                    } else if (headerState == HeaderState.DIMED) {
                        fadeInHeaders();
                    }
                }
            }
        };
        header.setOnClickListener(listener);
        footer.setOnClickListener(listener);
    }

    /**
     * Ignored at the last item. currentPosition itself changes only when the pager's selection
     * callback runs the SET pass.
     */
    private void toNext() {
        if (currentPosition + 1 < adapterWrapper.getCount()) {
            setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * Ignored at position 0.
     */
    private void toPre() {
        if (currentPosition - 1 >= 0) {
            setCurrentItem(currentPosition -1);
        }
    }

    /**
     * Goes through the inner pager, so its scroll and selection callbacks, and with them the
     * marker moves, follow just as for a swipe.
     */
    public void setCurrentItem(int item) {
        verticalViewPager.setCurrentItem(item);
    }


    /**
     * Update translation, scale and alpha of the time index and title of each page.
     * @param state SCROLL_STATE_SET places the indexes, SCROLL_STATE_SCROLLING follows the scroll
     * @param currentPosition the selected or scrolled position
     * @param scrollY the scroll offset in pixels
     */
    private void updateTransition(int state, int currentPosition, int scrollY) {
        /**
         * Prepare required parms
         */
        int footerSpace = footer.getHeight() / 2;

        // Every slot below is a translationY measured from the bottom edge where onLayout puts
        // each marker, so more negative means higher. With a 100 px header and footer, a 1000 px
        // pager and a 40 px marker container: top is 70, nextY -70, currentY -1070, prevY -1170,
        // prevGoneY -1290, nextGoneAnchor -170, footerTitleAlphaAnchor -100 and
        // headerTitleAlphaAnchor -1100.
        for (TimeIndexInfo target : timeIndexInfos) {
            ViewGroup indexTag = target.indexContainer;
            View ivIndex = target.ivTimeIndex;
            TextView tvTitleCurrent = target.tvTitleCurrent;
            TextView tvTitle = target.tvTitle;

            // Index position below the footer
            int top = indexTag.getHeight() / 2 + footerSpace;
            // Index position of the next item
            int nextY = -footerSpace - indexTag.getHeight() / 2;
            // Index position of the current item
            int currentY = -(verticalViewPager.getHeight() + footer.getHeight() - footerSpace) - indexTag.getHeight() / 2;
            // These three are thresholds, not slots: between them and a neighbouring slot the
            // plain title, the current title and the icon cross-fade.
            int nextGoneAnchor = -(indexTag.getHeight() / 2 + footer.getHeight() + footerSpace);
            int footerTitleAlphaAnchor = -footer.getHeight();
            int headerTitleAlphaAnchor = -(verticalViewPager.getHeight() + footer.getHeight());
            // Index position of the previous item
            int prevY = -(header.getHeight() / 2 + verticalViewPager.getHeight() + footer.getHeight()) - indexTag.getHeight() / 2;
            // Index position above the header
            int prevGoneY = -(header.getHeight() + verticalViewPager.getHeight() + footer.getHeight()) - indexTag.getHeight() - footerSpace;
            // Title slots follow the marker slots but centre on the title's own height. With a 30
            // px title and the figures above, current is -1065, previous -1165 and next -65.
            int currentTitleOffset = -(verticalViewPager.getHeight() + footer.getHeight() - footerSpace) - tvTitle.getHeight() / 2;
            int prevTitleOffset = -(header.getHeight() / 2 + verticalViewPager.getHeight() + footer.getHeight()) - tvTitle.getHeight() / 2;
            int nextTitleOffset = -footer.getHeight() / 2 - tvTitle.getHeight() / 2;
            boolean needScale = target.shouldScaleIndex;
            switch (state) {
                // Here currentPosition is the page reported by onPageScrolled, while
                // this.currentPosition still holds the last selection. Equality means a scroll
                // from the selected page toward the next one; otherwise the reported page differs
                // from the selection, as when dragging back or settling after a new selection.
                case SCROLL_STATE_SCROLLING:
                    if (target.position == currentPosition) {
                        // The selected marker leaves the current slot upward. Above prevY it is
                        // held there with full icon; between the slots it shrinks and cross-fades;
                        // at or below currentY it follows the scroll showing only the current
                        // title.
                        if (this.currentPosition == currentPosition) {
                            /**
                             * Current item is scrolling off.
                             */
                            int timeTo = target.offset + scrollY;
                            int indexY = prevY;
                            int titleOffset = prevTitleOffset;
                            float scaleIndex;
                            float alphaTime;
                            float alphaTitle;
                            float alphaCurrentTitle;
                            if (timeTo < prevY) {
                                scaleIndex = needScale ? 0.6f : 1.0f;
                                alphaTime = 1.0f;
                                alphaCurrentTitle = 0.0f;
                                alphaTitle = 1.0f;
                            } else if (timeTo < currentY) {
                                // Scale falls linearly from 1.0 at currentY to 0.6 at prevY. With
                                // the figures above and scrollY -50, timeTo is -1120, giving 1 -
                                // 50/100 * 0.4 = 0.8.
                                scaleIndex = needScale ? 1.0f - (float) (currentY - timeTo) / (currentY - prevY) * 0.4f : 1.0f;
                                // Above headerTitleAlphaAnchor the plain title fades in at the
                                // previous title slot, to 20/70, about 0.29, at timeTo -1120.
                                // Below it the current title fades out and the icon fades in.
                                if (timeTo < headerTitleAlphaAnchor) {
                                    alphaTitle = (float) (headerTitleAlphaAnchor - timeTo) / (headerTitleAlphaAnchor - prevY);
                                    alphaTime = 1.0f;
                                    alphaCurrentTitle = 0.0f;
                                } else {
                                    titleOffset = currentTitleOffset;
                                    alphaCurrentTitle = 1.0f - (float) (timeTo - currentY) / (headerTitleAlphaAnchor - currentY);
                                    alphaTime = 1.0f - alphaCurrentTitle;
                                    alphaTitle = 0.0f;
                                }
                                indexY = timeTo;
                            } else {
                                titleOffset = currentTitleOffset;
                                indexY = timeTo;
                                scaleIndex = 1.0f;
                                alphaTime = 0.0f;
                                alphaCurrentTitle = 1.0f;
                                alphaTitle = 0.0f;
                            }
                            ivIndex.setScaleX(scaleIndex);
                            ivIndex.setScaleY(scaleIndex);
                            ivIndex.setAlpha(alphaTime);
                            indexTag.setTranslationY(indexY);
                            tvTitle.setAlpha(alphaTitle);
                            tvTitle.setTranslationY(titleOffset);
                            tvTitleCurrent.setAlpha(alphaCurrentTitle);
                        } else if (scrollY > - header.getHeight()) {
                            int timeTo = currentY + scrollY;
                            if (needScale) {
                                // The reverse of the shrink above: 0.6 at prevY and 1.0 at
                                // currentY, so timeTo -1120 again gives 0.8.
                                float scaleIndex = (float) (timeTo - prevY) / (currentY - prevY) * 0.4f + 0.6f;
                                ivIndex.setScaleX(scaleIndex);
                                ivIndex.setScaleY(scaleIndex);
                            }
                            indexTag.setTranslationY(timeTo);
                            float alphaTime;
                            float alphaTitle;
                            float alphaCurrentTitle;
                            // Above headerTitleAlphaAnchor the plain title fades out toward it;
                            // below it the icon gives way to the current title, which reaches
                            // alpha 1 at currentY.
                            if (timeTo < headerTitleAlphaAnchor) {
                                alphaTime = 1.0f;
                                alphaTitle = 1.0f - (float) (timeTo - prevY) / (headerTitleAlphaAnchor - prevY);
                                alphaCurrentTitle = 0.0f;
                            } else {
                                alphaCurrentTitle = (float) (timeTo - headerTitleAlphaAnchor) / (currentY - headerTitleAlphaAnchor);
                                alphaTime = 1.0f - alphaCurrentTitle;
                                alphaTitle = 0.0f;
                            }
                            tvTitle.setAlpha(alphaTitle);
                            tvTitleCurrent.setAlpha(alphaCurrentTitle);
                            ivIndex.setAlpha(alphaTime);
                        } else if (indexTag.getTranslationY() - prevY > indexTag.getHeight() / 2) {
                            // Adding the pager height makes timeTo equal offset when scrollY is
                            // minus the pager height, the start of a drag back.
                            int timeTo = verticalViewPager.getHeight() + target.offset + scrollY;
                            if (needScale && ivIndex.getScaleX() != 0.6f && timeTo < currentY) {
                                float scaleIndex = 1.0f - (float) (timeTo - currentY) / (prevY - currentY) * 0.4f;
                                ivIndex.setScaleX(scaleIndex);
                                ivIndex.setScaleY(scaleIndex);
                                indexTag.setTranslationY(timeTo);
                            }
                        }
                    } else if (target.position == currentPosition + 1) {
                        // The next marker rises from the footer slot toward the current slot. A
                        // timeTo above currentY is held at currentY and one below top is held at
                        // top; in between it follows the scroll.
                        if (this.currentPosition == currentPosition) {
                            int timeTo = target.offset + scrollY;
                            int indexY = currentY;
                            if (timeTo >= currentY) {
                                if (timeTo < nextY) {
                                    float alphaTime;
                                    float alphaTitle;
                                    float alphaCurrentTitle;
                                    // Three bands: down to footerTitleAlphaAnchor the plain title
                                    // fades out, down to nextGoneAnchor the icon gives way to the
                                    // current title, and beyond that only the current title shows.
                                    // With the figures above, timeTo -85 gives title alpha 0.5 and
                                    // -135 gives current-title alpha 0.5.
                                    if (timeTo > footerTitleAlphaAnchor) {
                                        alphaTitle = 1.0f - (float) (timeTo - nextY) / (footerTitleAlphaAnchor - nextY);
                                        alphaTime = 1.0f;
                                        alphaCurrentTitle = 0.0f;
                                    } else if (timeTo > nextGoneAnchor) {
                                        alphaCurrentTitle = (float) (timeTo - footerTitleAlphaAnchor) / (nextGoneAnchor - footerTitleAlphaAnchor);
                                        alphaTime = 1.0f - alphaCurrentTitle;
                                        alphaTitle = 0.0f;
                                    } else {
                                        alphaTime = 0.0f;
                                        alphaTitle = 0.0f;
                                        alphaCurrentTitle = 1.0f;
                                    }
                                    tvTitle.setAlpha(alphaTitle);
                                    tvTitleCurrent.setAlpha(alphaCurrentTitle);
                                    ivIndex.setAlpha(alphaTime);
                                    indexY = timeTo;
                                } else if (timeTo > top) {
                                    indexY = top;
                                } else {
                                    indexY = timeTo;
                                }
                            }
                            float scaleIndex;
                            // Grows from 0.6 at nextY to 1.0 at nextGoneAnchor and stays at 1.0
                            // above it. indexY -120 gives (-50 / -100) * 0.4 + 0.6 = 0.8.
                            if (needScale && nextGoneAnchor < indexY) {
                                scaleIndex = (float) (indexY - nextY) / (nextGoneAnchor - nextY) * 0.4f + 0.6f;
                            } else {
                                scaleIndex = 1.0f;
                            }
                            ivIndex.setScaleX(scaleIndex);
                            ivIndex.setScaleY(scaleIndex);
                            // getHeight() is the offset the SET pass gives markers further ahead
                            // during a move back; once such a marker becomes the next one, its
                            // offset switches to top.
                            if (target.offset == getHeight()) {
                                target.offset = top;
                            }
                            indexTag.setTranslationY(indexY);
                        } else if (this.currentPosition == target.position) {
                            int timeTo = verticalViewPager.getHeight() + target.offset + scrollY;
                            float scaleIndex;
                            if (needScale) {
                                if (nextGoneAnchor < timeTo) {
                                    scaleIndex = (float) (timeTo - nextY) / (nextGoneAnchor - nextY) * 0.4f + 0.6f;
                                } else if (timeTo < currentY) {
                                    scaleIndex = 1.0f - (float) (timeTo - prevY) / (currentY - prevY) * 0.4f;
                                } else {
                                    scaleIndex = 1.0f;
                                }
                            } else {
                                scaleIndex = 1.0f;
                            }
                            // Applied only while timeTo is above the bottom edge; the plain title,
                            // icon and current title then cross-fade through the same bands as the
                            // forward case.
                            if (timeTo < 0) {
                                indexTag.setTranslationY(timeTo);
                                ivIndex.setScaleX(scaleIndex);
                                ivIndex.setScaleY(scaleIndex);
                                if (timeTo < nextY) {
                                    if (timeTo > footerTitleAlphaAnchor) {
                                        tvTitle.setTranslationY(nextTitleOffset);
                                        tvTitle.setAlpha(1.0f - (float) (timeTo - nextY) / (footerTitleAlphaAnchor - nextY));
                                    } else {
                                        float alphaTime;
                                        float alphaCurrentTitle;
                                        if (timeTo > nextGoneAnchor) {
                                            alphaCurrentTitle = (float) (timeTo - footerTitleAlphaAnchor) / (nextGoneAnchor - footerTitleAlphaAnchor);
                                            alphaTime = 1.0f - alphaCurrentTitle;
                                        } else {
                                            alphaTime = 0.0f;
                                            alphaCurrentTitle = 1.0f;
                                        }
                                        tvTitleCurrent.setAlpha(alphaCurrentTitle);
                                        ivIndex.setAlpha(alphaTime);
                                    }
                                }
                            }
                        } else {
                            // Any other case places the marker a pager height below the current
                            // slot, shifted by the scroll.
                            indexTag.setTranslationY(verticalViewPager.getHeight() + currentY + scrollY);
                        }
                    } else if (target.position == currentPosition - 1) {
                        // The previous marker leaves upward during a forward move and is held at
                        // prevGoneY. Its title fades from 1 at prevY to 0 at minus this layout's
                        // height.
                        if (this.currentPosition == currentPosition) {
                            int timeTo = target.offset + scrollY;
                            int indexY = prevGoneY;
                            if (timeTo >= prevGoneY) {
                                if (timeTo < prevY) {
                                    tvTitle.setAlpha(1.0f - (float) (timeTo - prevY) / (-getHeight() - prevY));
                                }
                                indexY = timeTo;
                            }
                            indexTag.setTranslationY(indexY);
                        } else if (this.currentPosition == currentPosition + 1) {
                            if (scrollY > - header.getHeight()) {
                                indexTag.setTranslationY(prevY + scrollY);
                                float alpha = 1 - (float)-scrollY / header.getHeight();
                                tvTitle.setTranslationY(prevTitleOffset);
                                tvTitle.setAlpha(alpha);
                            }
                        } else if (this.currentPosition == currentPosition - 1) {
                            if (scrollY > - header.getHeight()) {
                                indexTag.setTranslationY(prevY + scrollY);
                            }
                        }
                    } else if (target.position < currentPosition - 1) {
                        // Markers further above stay two layout heights up, out of view, during a
                        // forward move.
                        if (this.currentPosition == currentPosition) {
                            indexTag.setTranslationY(- (getHeight() * 2));
                        }
                    } else {
                        // Markers beyond the next one on a forward move. A timeTo below top is
                        // held at top and one above nextY is held at nextY; between the bottom
                        // edge and nextY the plain title fades in. With top 70 and nextY -70,
                        // timeTo -35 gives alpha -35 / -70 = 0.5.
                        if (this.currentPosition == currentPosition) {
                            int timeTo = target.offset + scrollY;
                            int indexY = nextY;
                            float alphaTitle;
                            if (timeTo < nextY) {
                                alphaTitle = 1.0f;
                            } else if (timeTo > top) {
                                indexY = top;
                                alphaTitle = 0.0f;
                            } else if (timeTo < 0) {
                                alphaTitle = (float) timeTo / nextY;
                                indexY = timeTo;
                            } else {
                                indexY = timeTo;
                                alphaTitle = 0.0f;
                            }
                            // These markers are never in the current slot, so a scaling marker
                            // stays at 0.6.
                            float scaleIndex = 1.0f;
                            if (needScale) {
                                scaleIndex = 0.6f;
                            }
                            ivIndex.setScaleX(scaleIndex);
                            ivIndex.setScaleY(scaleIndex);
                            indexTag.setTranslationY(indexY);
                            tvTitle.setAlpha(alphaTitle);
                            tvTitle.setTranslationY(nextTitleOffset);
                        } else if (this.currentPosition == currentPosition + 1
                                && target.position == currentPosition + 2 && scrollY > - footer.getHeight()) {
                            // During a move back, the old next marker sinks out through the footer
                            // while its title fades. scrollY -25 with a 100 px footer leaves alpha
                            // 0.25.
                            indexTag.setTranslationY(footer.getHeight() + scrollY + nextY);
                            tvTitle.setAlpha((float) - scrollY / footer.getHeight());
                        }
                    }
                    break;
                // SET stores, as offset, the slot each marker should rest in relative to the new
                // selection, and moves each title to its slot. Markers are moved only on the first
                // pass after a data change; otherwise their translation stays where the scroll
                // passes left it.
                case SCROLL_STATE_SET: {
                    int titleOffset;
                    float alphaTitle = 0.0f;
                    if (target.position == currentPosition) {
                        target.offset = currentY;
                        titleOffset = currentTitleOffset;
                    } else if (target.position == currentPosition - 1) {
                        target.offset = prevY;
                        titleOffset = prevTitleOffset;
                        // After a forward move by one, the old selection becomes the previous
                        // marker and gets its icon and plain title back at full alpha.
                        if (target.position == this.currentPosition) {
                            tvTitle.setAlpha(1);
                            tvTitleCurrent.setAlpha(0);
                            ivIndex.setAlpha(1);
                        }
                    } else if (target.position == currentPosition + 1) {
                        target.offset = nextY;
                        titleOffset = nextTitleOffset;
                        tvTitle.setAlpha(1);
                        tvTitleCurrent.setAlpha(0);
                        ivIndex.setAlpha(1);
                    } else if (target.position < currentPosition - 1) {
                        target.offset = -getHeight() * 2;
                        titleOffset = prevTitleOffset;
                        tvTitle.setAlpha(0);
                    } else {
                        // Far-below offsets are reset only after a move back by one: the marker
                        // two below the new selection waits at top and any further one at
                        // getHeight(), which the forward scroll later turns into top.
                        if (this.currentPosition == currentPosition + 1) {
                            if (target.position == currentPosition + 2) {
                                target.offset = top;
                            } else {
                                target.offset = getHeight();
                            }
                        }
                        titleOffset = nextTitleOffset;
                        tvTitle.setAlpha(0);
                    }
                    tvTitle.setTranslationY(titleOffset);

                    // First pass after a data change, run from onLayout, places every marker
                    // directly. With currentPosition 3, position 3 goes to currentY showing only
                    // its current title, 2 to prevY, 4 to nextY, 1 and below two heights up, and 5
                    // and above to top.
                    if (!initTranslation) {
                        int indexY = prevY;
                        float alphaTime;
                        float alphaCurrentTitle;
                        if (target.position == currentPosition) {
                            indexY = currentY;
                            alphaCurrentTitle = 1.0f;
                            alphaTime = 0.0f;
                        } else {
                            if (target.position == currentPosition - 1) {
                                alphaCurrentTitle = 0.0f;
                                alphaTitle = 1.0f;
                            } else if (target.position == currentPosition + 1) {
                                indexY = nextY;
                                alphaCurrentTitle = 0.0f;
                                alphaTitle = 1.0f;
                            } else {
                                if (target.position < currentPosition - 1) {
                                    indexY = -getHeight() * 2;
                                } else {
                                    indexY = top;
                                }
                                alphaCurrentTitle = 0.0f;
                            }
                            alphaTime = 1.0f;
                        }

                        float scaleIndex;
                        if (needScale && target.position != currentPosition) {
                            scaleIndex = 0.6f;
                        } else {
                            scaleIndex = 1.0f;
                        }
                        indexTag.setTranslationY(indexY);
                        ivIndex.setAlpha(alphaTime);
                        ivIndex.setScaleX(scaleIndex);
                        ivIndex.setScaleY(scaleIndex);
                        tvTitle.setAlpha(alphaTitle);
                        tvTitleCurrent.setAlpha(alphaCurrentTitle);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Stored only after the loop, so every branch above can compare the new position with the
        // previous selection.
        if (state == SCROLL_STATE_SET) {
            this.currentPosition = currentPosition;
        }
    }
}
