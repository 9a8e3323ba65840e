/*
 * Shows one video article: a header with title, publisher and relative publish time, a video area
 * driven by a VideoController, and a tab pager whose first tab holds article info and whose
 * product and related-video tabs appear only when the article has a shopping signal. When the view
 * is created, the fragment asks the shared StreamController for enrichment data, and the answer
 * comes back as a local broadcast. The receiver rebuilds the info tab, records the shopping signal
 * in EcSignalCache and then calls resetEcTabs to add or remove the extra tabs. Page-view logging
 * that was asked for before the content type was known is deferred and replayed by that receiver.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ActionbarRequester;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.EcSignal;
import com.yahoo.mobile.client.android.newsabu.model.content.Recipe;
import com.yahoo.mobile.client.android.newsabu.model.content.ResultWrapper;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.ShareItemView;
import com.yahoo.mobile.client.android.newsabu.vod.VideoController;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.NewsDateUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.AbuNestedScrollView;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Its pager, share overlay and video callbacks all read the Content and Category from the
 * arguments set by newInstance, so onCreate must run before any of them.
 */
public class VodFragment extends Fragment
                         implements ShareItemView.Sharable, PageStateListener, ActionbarRequester,
          ContentControlFragment.Commentable, ContentControlFragment.PageViewLogOverride, ViewPager.OnPageChangeListener {
    /**
     * VIEW_TAB is sent as the "layout" event parameter when the related-video tab is selected.
     */
    public static final String VIEW_MODULE = "moduleview";
    public static final String VIEW_TAB = "tabview";

    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_EC_SHOPPING = "shopping";
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_PAGETYPE = "key_pagetype";
    private static final String KEY_ABSOLUTE_POSITION = "key_absolute_position";
    private static final String KEY_AUTOPLAY = "key_auto_play";
    /**
     * One controller is shared by every instance; the timestamp of each request is the handle
     * later passed to removeProcessor.
     */
    private static final StreamController streamController = StreamControllerFactory.getStreamController();
    private static final String TAG = "VodFragment";
    /**
     * Used as the space id for page-view, event and live-chat share logging.
     */
    private long spaceId = SpaceID.getContentSpaceId();

    private Content content;
    private Category category;
    private String categoryName;
    private String logPageType;
    /**
     * The position given to newInstance, passed on to the share overlay.
     */
    private int position;
    public int height;
    public int width;
    /**
     * Set by onPageScrolledIn and cleared by onPageScrolledOut; the back-stack listener only
     * resumes the video while this is true.
     */
    private boolean isCurrent = false;
    private boolean isStateSaved = false;
    private int currentPosition = 0;
    private TextView tvTitle;
    private TextView tvPublisher;
    private TextView tvPublished;
    private View llTabStripWrapper;
    private boolean isReceiverRegistered = false;

    /**
     * Holds the timestamp of the pending enrichment request, or 0 when none is pending;
     * cancelFetch relies on 0 meaning "nothing to cancel".
     */
    private long fetchTimeStamp = 0;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private Recipe recipe;
    /**
     * Filled from the success broadcast and passed into the rebuilt info tab; relatedVideos also
     * feeds the related-video tab.
     */
    private BatchedContents releventNews;
    private BatchedContents relatedVideos;
    private EcSignalCache ecSignalCache;
    /**
     * True once it is known whether the content is a shopping or a video page, either from a
     * cached signal or from a fetch result.
     */
    private boolean contentTypeEvaluated = false;
    /**
     * Set when a page view was requested before the content type was known, so the receiver can
     * log it later.
     */
    private boolean askLogPageView = false;
    //logic related to video halt/resume
    public ViewGroup videoRoot;
    /**
     * The video view size is computed in onCreateView and read by the video controller through the
     * getters.
     */
    public ImageView ivPlayButton;
    private int pageType;
    /**
     * Back-stack depth captured in onCreate; the listener compares the current depth with it to
     * tell whether something was pushed on top of this fragment.
     */
    private int backStackLevel = 0;
    private FragmentManager fragmentManager;
    private VideoController videoController = new VideoController();
    /**
     * When the back-stack depth differs from the captured level, another screen covers the
     * fragment and the video is told to halt. When the depth is back to that level, the video
     * resumes only if this page is current, the activity still exists and picture-in-picture is
     * not active. For example, with a level of 2, pushing a third entry halts playback, and
     * popping back to 2 resumes it.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (fragmentManager.getBackStackEntryCount() != backStackLevel) {
                videoController.onBackStackChanged();
            } else if (isCurrent && getActivity() != null && !PipManager.getInstance(getActivity()).isInPip()) {
                videoController.onBackStackResume();
            }
        }
    };
    /**
     * Handles the result of fetchEnrichment. Broadcasts that arrive after detach, lack an action
     * or belong to another content uuid are ignored, since every VodFragment receives the same
     * actions.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            if (intent == null || intent.getAction() == null) {
                return;
            }

            String uuid = intent.getStringExtra("key_content_uuid");

            if (!content.getUuid().equals(uuid)){
                return;
            }

            boolean initialLoadingCompleted = false;
            switch (intent.getAction()) {
                // Success carries the recipe, relevant news, related videos, shopping signal and
                // cap terms. The info tab is added again with the full arguments; because the
                // adapter keys items by type, this replaces the initial INFO item without a
                // notify.
                case "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS":
                    recipe = intent.getParcelableExtra("key_recipe");
                    releventNews = intent.getParcelableExtra("key_content");
                    relatedVideos = intent.getParcelableExtra("key_relative_video");
                    // The first signal item decides whether the article has shopping items, and
                    // that result is cached per uuid. With no signal item, the cache is left as it
                    // was and the tabs are reset right away.
                    ResultWrapper items = (EcSignal) intent.getParcelableExtra("key_ec_signal");

                    EcSignal.Item item = null;
                    if (items != null && items.getListSize() > 0) {
                        item = (EcSignal.Item) items.getItem(0);
                        ecSignalCache.addSignal(content.getUuid(), item.isHasEcItems());
                        initialLoadingCompleted = true;
                    }
                    CapTerms capTerms = intent.getParcelableExtra("key_cap_terms");

                    pagerAdapter.add(new Item(PagerAdapter.INFO,
                            new VodContentFragment.ArgsBuilder(content, category)
                                    .relatedVideos(relatedVideos).relevantNews(releventNews)
                                    .recipe(recipe).ecSignal(item).capterms(capTerms)));


                    View root = getView();
                    if (root != null) {
                        // When a new signal was just cached, the tab reset is posted to the view's
                        // queue so it runs after the current pass; otherwise it runs at once.
                        if (initialLoadingCompleted) {
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    resetEcTabs();
                                }
                            });
                        } else {
                            resetEcTabs();
                        }
                    }

                    contentTypeEvaluated = true;
                    break;
                // A failure still marks the type as evaluated, so a deferred page view is logged
                // using whatever the cache holds, which is usually the video type.
                case "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_FAILURE":
                    contentTypeEvaluated = true;
                    break;
            }

            // Replays a page view that logYI13NPageView deferred, falling back to the category's
            // display name when no name was given.
            if (contentTypeEvaluated && askLogPageView) {
                logYI13NPageView(logPageType, categoryName == null ? getCategoryDisplayName() : categoryName);
            }

        }
    };

    /**
     * Packs everything into arguments so the fragment can be recreated by the framework; the
     * absolute position becomes currentPosition in onCreate.
     */
    public static VodFragment newInstance(Content content, int position, int pageType, int absolutePosition, Category category) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTENT, content);
        args.putParcelable(KEY_CATEGORY, category);
        args.putInt(KEY_POSITION, position);
        args.putBoolean(KEY_AUTOPLAY, false);
        args.putInt(KEY_PAGETYPE, pageType);
        args.putInt(KEY_ABSOLUTE_POSITION, absolutePosition);
        VodFragment fragment = new VodFragment();
        fragment.setArguments(args);

        return fragment;
    }

    //-- Lifecycle callbacks --//
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        content = args.getParcelable(KEY_CONTENT);
        category = args.getParcelable(KEY_CATEGORY);
        categoryName = null;
        position = args.getInt(KEY_POSITION);
        pageType = args.getInt(KEY_PAGETYPE);
        currentPosition = args.getInt(KEY_ABSOLUTE_POSITION);
        // The pager starts with only the info tab built from content and category; getCount
        // returns 1 until product or related-video tabs are added.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), getContext());
        pagerAdapter.add(new Item(PagerAdapter.INFO, new VodContentFragment.ArgsBuilder(content, category)));

        // Registered here and again in onCreateView; the isReceiverRegistered guard keeps a second
        // call from registering twice.
        registerReceiver();
        ecSignalCache = EcSignalCache.getInstance();
        // Requires an attached activity. The captured back-stack depth is the reference level for
        // the listener above.
        fragmentManager = getActivity().getSupportFragmentManager();
        backStackLevel = fragmentManager.getBackStackEntryCount();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the parent fragment is being removed, play a dummy animation for the exiting fragment
        Fragment parent = getParentFragment();
        if (!enter && parent != null && parent.isRemoving()) {
            // Alpha goes from 1 to 1, so nothing visibly changes; the duration only keeps this
            // child on screen for as long as the parent's medium-length transition.
            Animation dummy = new AlphaAnimation(1, 1);
            dummy.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            return dummy;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removed again in onDestroyView, so the listener is only active while the view exists.
        fragmentManager.addOnBackStackChangedListener(backStackChangedListener);
        View root = inflater.inflate(R.layout.fragment_vod, container, false);

        AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(R.id.appbar);
        // The custom behavior stops the app bar from collapsing once the inner scroll view is
        // scrolled past the header height, which is measured below.
        HeaderBehavior headerBehavior = new HeaderBehavior();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(headerBehavior);

        final View textWrapper = root.findViewById(R.id.textWrapper);
        textWrapper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;

                // The first layout can report zero height; the listener removes itself only after
                // it has seen a positive height.
                if (height > 0) {
                    headerBehavior.setMaxHeaderHeight(height);
                    textWrapper.removeOnLayoutChangeListener(this);
                }
            }
        });

        tvTitle = (TextView) textWrapper.findViewById(R.id.tvTitle);
        tvTitle.setText(content.getTitle());

        tvPublisher = (TextView) textWrapper.findViewById(R.id.tvPublisher);
        tvPublisher.setText(content.getPublisher());

        tvPublished = (TextView) textWrapper.findViewById(R.id.tvPublished);
        // The publish time is multiplied by 1000 to turn seconds into milliseconds; 60000 and
        // 86400000 are one minute and one day in milliseconds.
        CharSequence relativeDate = NewsDateUtils.getRelativeDateTimeString(getContext(),
                content.getPublished() * 1000L,
                60000L,
                86400000L,
                262144);
        tvPublished.setText(relativeDate);

        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        llTabStripWrapper = root.findViewById(R.id.llTabStripWrapper);
        tabStrip = (PagerSlidingTabStrip) llTabStripWrapper.findViewById(R.id.pager_tab_strip);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);


        llTabStripWrapper.setVisibility(View.GONE);
        // The tab strip starts hidden, and resetEcTabs shows it only if a shopping signal is
        // already cached for this uuid.
        resetEcTabs();

        ViewGroup video_cover = (ViewGroup) root.findViewById(R.id.video_cover);
        ivPlayButton = (ImageView) video_cover.findViewById(R.id.iv_play);
        videoRoot = (ViewGroup) video_cover.findViewById(R.id.fl_video_root);

        width = DisplayUtils.getDisplayWidthPixels(getActivity());
        // Height is 16:9 of the display width, rounded to nearest: a 1080 px width gives 1080 * 9
        // / 16 = 607.5, and adding 0.5 truncates to 608.
        height = (int) (width * 9f / 16 + 0.5f);
        videoController.onCreateView(this);
        // This registers again after a destroyed view is recreated, because onDestroyView
        // unregisters.
        registerReceiver();
        fetchEnrichment();

        // The cache only stores uuids whose signal is true, so a hit means the content is known to
        // be a shopping page and page views can be logged at once.
        contentTypeEvaluated = ecSignalCache.hasSignal(content.getUuid());
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoController.onDestroyView();
        unRegisterReceiver();
        // Persists the cache's uuids when they changed; the back-stack listener is also detached
        // so a destroyed view is not told to halt or resume.
        ecSignalCache.dumpToFile();
        fragmentManager.removeOnBackStackChangedListener(backStackChangedListener);
    }

    /**
     * Any earlier request is cancelled first so only the newest timestamp is pending; its result
     * arrives through the broadcast receiver.
     */
    private void fetchEnrichment() {
        cancelFetch();
        fetchTimeStamp = System.currentTimeMillis();
        streamController.fetchRelevantNews(content.getUuid(), content.getType(), getCategoryId(), fetchTimeStamp);
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager localBroadcastManager =
                    LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS");
            intentFilter.addAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_FAILURE");
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        }
        isReceiverRegistered = true;
    }

    private void unRegisterReceiver() {
        if (isReceiverRegistered) {
            LocalBroadcastManager localBroadcastManager =
                    LocalBroadcastManager.getInstance(getActivity());
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        // The flag is cleared and the pending fetch is cancelled even when nothing was registered,
        // so no result is processed for a destroyed view.
        isReceiverRegistered = false;
        cancelFetch();
    }

    private void cancelFetch() {
        // Only a positive timestamp names a request known to the controller.
        if (fetchTimeStamp > 0) {
            streamController.removeProcessor(fetchTimeStamp);
        }

        fetchTimeStamp = 0;
    }

    /**
     * Without a category, the empty string is used both as the fetch id and as the display name.
     */
    private String getCategoryId() {
        return category != null ? category.getId() : "";
    }

    private String getCategoryDisplayName() { return category != null ? category.getDisplayName() : "";}

    @Override
    public void onPageScrolledIn() {
        // The video is told first, and then isCurrent is updated, which the back-stack listener
        // reads.
        videoController.onPageScrolledIn(this);
        isCurrent = true;
    }

    @Override
    public void onPageScrolledOut() {
        videoController.onPageScrolledOut();
        isCurrent = false;
    }

    public void onPostActivityCreated() {
        videoController.onPostActivityCreated(this);
    }

    /**
     * Nothing is shown when there is no content to share.
     */
    @Override
    public void onShare(FragmentManager fm) {
        if(content == null){
            return;
        }
        final DialogFragment shareOverlayFragment =
                ShareOverlayFragment.newInstanceFromArticle(
                        content.getTitle()
                        , null
                        , content.getUuid()
                        , content.getLink()
                        , position
                        , content.getType()
                        , getCategoryDisplayName());

        // show commits a fragment transaction, which throws IllegalStateException once the host's
        // state is saved; the exception is logged and swallowed.
        try {
            shareOverlayFragment.show(fm, "fragment_share_overlay");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowActionbar() {
        return false;
    }

    @Override
    public void startCommentsActivity() {
    }

    /**
     * The page name and category are stored either way, so the receiver can replay the call. The
     * content type is "shopping" when the cache holds a true signal for the uuid and "video"
     * otherwise.
     */
    @Override
    public void logYI13NPageView(String pageName, String categoryName) {
        logPageType = pageName;
        VodFragment.this.categoryName = categoryName;
        if (contentTypeEvaluated) {
            String contentType = ecSignalCache.getSignal(content.getUuid()) ? TYPE_EC_SHOPPING : TYPE_VIDEO;
            Yi13nUtils.logContentPageView(spaceId, "article_content_read", pageName,
                    content.getUuid(), VodFragment.this.categoryName, contentType, content.getTitle());
            askLogPageView = false;
        } else {
            askLogPageView = true;
        }
    }

    public Content getContent() {
        return content;
    }

    public ContentControlFragment.ContentVideoPipCallbackStub getContentVideoPipCallbackStub() {
        // Reuse the existing callback when it belongs to this content
        if (pageType == ContentControlFragment.PAGE_TYPE_PIP) {
            ContentControlFragment.ContentVideoPipCallbackStub callback = ContentControlFragment.getContentVideoPipCallbackStub();
            if (callback != null && content.getUuid().equals(callback.getTag())) {
                callback.init(this, content, category);
                return callback;
            }
        }

        // In every other case a new stub tagged with the content uuid is created for this
        // fragment.
        return new ContentControlFragment.ContentVideoPipCallbackStub(content.getUuid(), this, content, category);
    }

    public int getPageType() {
        return pageType;
    }

    public ImageView getPlayButton() {
        return ivPlayButton;
    }

    public ContentVideoManager.SimpleVideoListener getSimpleVideoListener() {
        return simpleVideoListener;
    }

    public int getVideoHeight() {
        return height;
    }

    public ViewGroup getVideoRoot() {
        return videoRoot;
    }

    public int getVideoWidth() {
        return width;
    }

    @Override
    public void onPageSelected(int position) {
        // A pager position is the adapter's type, so it is compared with the type constants.
        if (position == PagerAdapter.PRODUCT) {
            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            Yi13nUtils.logEvent("article_related_ecitem_read", spaceId, true,
                    eventParams);
        } else if (position == PagerAdapter.RELATIVE_VIDEO) {
            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.put("layout", VIEW_TAB);
            Yi13nUtils.logEvent("article_related_video_read", spaceId, true, eventParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called from onCreateView and from the receiver. A true signal adds both extra tabs: the
     * adapter notifies itself for new types, and the tab strip is refreshed only if one of them
     * was missing. A false signal removes both tabs, and because removeType does not notify, the
     * adapter, the strip and the wrapper's visibility are updated here only when something was
     * actually removed.
     */
    private void resetEcTabs() {
        if (ecSignalCache.getSignal(content.getUuid())) {
            boolean needsNotify = !pagerAdapter.hasType(PagerAdapter.PRODUCT) ||
                    !pagerAdapter.hasType(PagerAdapter.RELATIVE_VIDEO);
            pagerAdapter.add(new Item(PagerAdapter.PRODUCT, new EcProductFragment.ArgsBuilder(content.getUuid())
                    .category(category)));
            pagerAdapter.add(new Item(PagerAdapter.RELATIVE_VIDEO,new RelatedVideosFragment.ArgsBuilder(content.getUuid())
                    .relativeVideos(relatedVideos)
                    .category(category)));

            if (needsNotify) {
                tabStrip.notifyDataSetChanged();
            }
            llTabStripWrapper.setVisibility(View.VISIBLE);
        } else {
            boolean removedEC = pagerAdapter.removeType(PagerAdapter.PRODUCT);
            boolean removedVideo = pagerAdapter.removeType(PagerAdapter.RELATIVE_VIDEO);

            if (removedEC || removedVideo) {
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
                llTabStripWrapper.setVisibility(View.GONE);
            }
        }
    }

    public void playVideo() {
        videoController.playVideo();
    }

    /**
     * Ignored when there is no bitmap, when the view is not yet created or when the fragment is
     * detached, since getResources needs a context.
     */
    public void updateVideoCover(Bitmap bm) {
        if (bm != null && videoRoot != null && getContext() != null) {
            videoRoot.setBackground(new BitmapDrawable(getResources(), bm));
        }
    }

    /**
     * When the share button in the video player is used, opens the live-chat variant of the share
     * overlay for this content.
     */
    private ContentVideoManager.SimpleVideoListener simpleVideoListener = new ContentVideoManager.SimpleVideoListener() {
        @Override
        public void onShareButtonClick(List<ContentVideoManager.VideoParam> params,int position) {
            super.onShareButtonClick(params,position);

            DialogFragment shareOverlayFragment = ShareOverlayFragment.newInstanceFromLiveChat(content.getTitle()
                    , null
                    , content.getUuid()
                    , content.getLink()
                    , spaceId
                    , content.getType());
            shareOverlayFragment.show(getFragmentManager(), "fragment_share_overlay");
        }
    };

    /**
     * Holds at most one item per type in a SparseArray keyed by the type, so a type doubles as its
     * page position: info at 0, product at 1, related videos at 2. Pages are built lazily from
     * each item's ArgsBuilder.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {
            INFO,
            PRODUCT,
            RELATIVE_VIDEO,
        })
        public @interface Type{}
        private static final int INFO = 0;
        private static final int PRODUCT = 1;
        private static final int RELATIVE_VIDEO = 2;
        private static final int CAPACITY = 3;

        private SparseArray<Item> items;
        private Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            items = new SparseArray<>();
        }

        /**
         * With no info item there are no pages. With info plus either extra type the count is 3;
         * with info only, it is 1.
         */
        @Override
        public int getCount() {
            if (!hasType(INFO)) {
                return 0;
            }

            return hasType(PRODUCT) || hasType(RELATIVE_VIDEO) ? CAPACITY : 1;
        }

        /**
         * Replaces any item with the same type, and notifies only when the type is new, so the tab
         * count changes only then.
         */
        public void add(Item item) {
            boolean needsNotify = !hasType(item.type);
            items.put(item.type, item);

            if (needsNotify) {
                notifyDataSetChanged();
            }
        }

        public void addAll(List<Item> items) {
            for (Item item: items) {
                add(item);
            }
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public boolean hasType(@Type int type) {
            return items.indexOfKey(type) >= 0;
        }

        /**
         * Returns whether an item was removed; callers must notify the adapter themselves.
         */
        public boolean removeType(@Type int type) {
            int index = items.indexOfKey(type);
            if (index >= 0) {
                items.removeAt(index);
                return true;
            }

            return false;
        }

        /**
         * Looks the item up by position as a type key and builds a new fragment from its builder
         * each time.
         */
        @Override
        public Fragment getItem(int position) {
            return items.get(position).builder.build();
        }

        /**
         * The info title is also the fallback for any position that is not product or related
         * video.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PRODUCT:
                    return context.getResources().getString(R.string.product);

                case RELATIVE_VIDEO:
                    return context.getResources().getString(R.string.related_video);

                case INFO:
                default:
                    return context.getResources().getString(R.string.info);
            }
        }
    }

    /**
     * Pairs a page type with the builder that creates that page's fragment.
     */
    public static class Item {
        public final int type;
        public final CommonFragment.ArgsBuilder builder;

        public Item(int type, CommonFragment.ArgsBuilder builder) {
            this.type = type;
            this.builder = builder;
        }
    }

    /**
     * Ties the app bar to the inner scroll view so the header expands only once the content is
     * scrolled back to the top.
     */
    public class HeaderBehavior extends AppBarLayout.Behavior {
        private int maxHeaderHeight = 0;

        public void setMaxHeaderHeight(int value) {
            maxHeaderHeight = value;
        }

        /**
         * On a downward fling that the scroll view has already consumed, the app bar's own fling
         * is held back. A temporary scroll listener forwards events to the original listener, and
         * when scrollY reaches 0 it runs the deferred fling and restores the original listener.
         * Returning false leaves the fling to the scroll view.
         */
        @Override
        public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, float velocityX, float velocityY, boolean consumed) {
            if (target instanceof AbuNestedScrollView) {
                final AbuNestedScrollView vsv = (AbuNestedScrollView) target;
                final NestedScrollView.OnScrollChangeListener scl = vsv.getOnScrollChangeListener();

                if (consumed && velocityY < 0) {
                    vsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if (scl != null) {
                               scl.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                            }
                            if (scrollY == 0) {
                                HeaderBehavior.super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
                                vsv.setOnScrollChangeListener(scl);
                            }
                        }
                    });

                    return false;
                }
            }

            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
            // Once the scroll view is scrolled further than the header height, super is skipped
            // and nothing is consumed, so the app bar does not move.
            if (target instanceof NestedScrollView && ((NestedScrollView) target).getScrollY() > maxHeaderHeight) {
                consumed[1] = 0;
            } else {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
            }
        }
    }

    /**
     * Remembers, per content uuid, whether that content has shopping items, and keeps the result
     * across launches through SharedStore. Only true signals are kept, and at most 50 entries are
     * held, with least-recently used entries evicted first.
     */
    public static class EcSignalCache {
        private static final String EC_SIGINAL_PREF = "ec_signal_pref";
        private static final String KEY_EC_SIGNAL = "key_ec_signal";
        private static final int MAX_COUNT = 50;

        /**
         * Held weakly, so the cache can be collected when nothing uses it; the next getInstance
         * then reloads it from the stored set.
         */
        private static WeakReference<EcSignalCache> signalCacheWeakReference;

        public LruCache<String, Boolean> lruCache;
        private boolean isDirty;

        /**
         * Each stored uuid is loaded as a true signal; nothing loaded counts as a change.
         */
        private EcSignalCache() {
            lruCache = new LruCache<>(MAX_COUNT);
            Set<String> signals = new ArraySet<>();
            signals = SharedStore.getInstance().getStringSet(KEY_EC_SIGNAL, signals, EC_SIGINAL_PREF);
            for (String signal: signals) {
                lruCache.put(signal, true);
            }
            isDirty = false;
        }

        /**
         * Creates a new cache when none exists or the old one was collected.
         */
        public static EcSignalCache getInstance() {
            if (signalCacheWeakReference == null || signalCacheWeakReference.get() == null) {
                signalCacheWeakReference = new WeakReference<>(new EcSignalCache());
            }

            return signalCacheWeakReference.get();
        }

        /**
         * Returns true when the stored state changed. For example, for an unknown uuid with signal
         * true, val is null, so the entry is put, setValue becomes false and the method returns
         * true. A false signal removes the uuid instead of storing false.
         */
        public boolean addSignal(String uuid, boolean signal) {
            Boolean val = lruCache.get(uuid);
            boolean setValue = true;
            if (val == null || !val.equals(signal)) {
                if (!signal) {
                    lruCache.remove(uuid);
                } else {
                    lruCache.put(uuid, signal);
                }
                setValue = false;
            }

            isDirty = true;
            return !setValue;
        }

        /**
         * Writes only the keys of a snapshot, which works because every value held is true; the
         * flag is cleared afterwards either way.
         */
        public void dumpToFile() {
            if (isDirty) {
                Map<String, Boolean> map = lruCache.snapshot();
                Set<String> set = new ArraySet<>();
                for (String key: map.keySet()) {
                    set.add(key);
                }

                SharedStore.getInstance().setStringSet(KEY_EC_SIGNAL,
                        set,
                        EC_SIGINAL_PREF);
            }

            isDirty = false;
        }

        /**
         * An absent uuid reads as false; the get also refreshes the entry's recency in the LRU.
         */
        public boolean getSignal(String uuid) {
            Boolean val = lruCache.get(uuid);
            isDirty = true;
            return val != null && val;
        }

        /**
         * True only for uuids cached with a true signal, since false signals are never stored.
         */
        public boolean hasSignal(String uuid) {
            return (lruCache.get(uuid)) != null;
        }
    }
}
