/*
 * Shows a swipeable pager of news content pages (articles and videos) that can be opened from many
 * places: the stream, bookmarks, notifications, deep links, search, provider lists and home-tab
 * widgets. Each static launch method packs a page type and its data into an argument Bundle, and
 * initData unpacks it when the view is created. onCreateView then fills the pager in one of three
 * ways: straight from preloaded contents, through the background LoadContentsTask, or through a
 * stream-controller request whose results come back as local broadcasts. Swiping near the end of
 * the list calls fetchMore; the isInflating flag and a doubling wait after failures keep those
 * requests from piling up. The nested ContentVideoPipCallbackStub follows a video through
 * picture-in-picture and relaunches a PIP-type page when the video is maximized.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.adapter.ContentPagerAdapter;
import com.yahoo.mobile.client.android.newsabu.ads.SMAdConfigManager;
import com.yahoo.mobile.client.android.newsabu.ads.vads.TimeIntervalCalculator;
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ActionbarRequester;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.newsabu.io.processor.BookmarksProcessor;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.LightNewsFeed;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveTodayWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.video.VideoPipCallbackStub;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.FontSizeSelector;
import com.yahoo.mobile.client.android.newsabu.view.ShareItemView;
import com.yahoo.mobile.client.android.newsabu.view.home.DigestView;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.FollowCountConverter;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.ActionBarOptionView;
import com.yahoo.mobile.common.views.HRViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own pager listener, click handler, option and font-size callback, and
 * ContentController for its child pages; children reach it to read theme colors, report bookmark
 * changes, scroll progress and comment counts, and to hide the action bar.
 */
public class ContentControlFragment extends Fragment
        implements HRViewPager.OnPageChangeListener, ContentController, View.OnClickListener,
        ActionBarOptionView.OptionCallback, FontSizeSelector.FontSizeListener {
    /**
     * Used as the transaction tag in launchFragment and as the log tag.
     */
    public static final String TAG = "ContentControlFragment";

    /**
     * Argument keys shared by the launch methods, which write them, and initData, which reads
     * them; the string value of a key need not match its constant name.
     */
    public static final String KEY_UUID = "key_cid";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_CATEGORY = "key_category";
    public static final String KEY_HEADER = "key_header";

    /**
     * KEY_NON_INFLATE_IDS carries ids for a stream page whose contents have not been fetched yet;
     * fetchMore requests them and inflationReceiver removes them as results or errors arrive.
     */
    public static final String KEY_CONTENT_LIST = "key_content_list";
    public static final String KEY_NON_INFLATE_IDS = "key_non_inflate_ids";

    public static final String KEY_NEWSFEED = "key_newsfeed";
    public static final String KEY_PAGE_TYPE = "key_page_type";
    public static final String KEY_EXIT_ANIM_ID = "key_exit_anim_id";
    public static final String KEY_CATEGORY_START_COLOR = "key_category_start_color";
    public static final String KEY_CATEGORY_END_COLOR = "key_category_end_color";
    public static final String KEY_CATEGORY_THEME_COLOR = "key_category_theme_color";

    public static final String KEY_FROM_NOTIFICATION = "key_from_notification";
    public static final String KEY_URL = "key_url";
    public static final String KEY_ALIAS = "key_alias";
    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_TYPE = "key_type";

    /**
     * The provider keys seed the paging state of a provider-content page: the next offset to
     * request, whether the end was already reached, and which provider the request is for.
     */
    public static final String KEY_PROVIDER_ID = "key_provider_id";
    public static final String KEY_PROVIDER_CONTENT_REACH_END = "key_provider_content_reach_end";
    public static final String KEY_PROVIDER_CONTENT_NEXT_OFFSET = "key_provider_content_next_offset";

    /**
     * Extra in the result intent built when the back button or title is tapped, so the caller can
     * learn which pager position the user left on.
     */
    public static final String INTENT_KEY_CURRENT_POS = "intent_key_current_pos";

    /**
     * Gap between adjacent pages, converted to pixels in initViewPager.
     */
    private static final int VIEW_PAGER_GAP_IN_DP = 4;

    /**
     * Page-type codes stored under KEY_PAGE_TYPE. They decide which arguments initData reads,
     * which broadcast actions registerReceivers listens for, how fetchMore pages, and which header
     * is used for analytics.
     */
    public static final int PAGE_TYPE_STREAM                        = 0;
    public static final int PAGE_TYPE_RELEVANT                      = 1;
    public static final int PAGE_TYPE_NOTIFICATION                  = 3;
    public static final int PAGE_TYPE_DEEPLINK                      = 4;
    public static final int PAGE_TYPE_BREAKING                      = 5;
    public static final int PAGE_TYPE_TV                            = 7;
    public static final int PAGE_TYPE_BOOKMARK                      = 8;
    public static final int PAGE_TYPE_PIP                           = 9;
    public static final int PAGE_TYPE_VIEW_ALSO_VIEW                = 10;
    public static final int PAGE_TYPE_HOMETAB_CAROUSEL              = 11;
    public static final int PAGE_TYPE_HOMETAB_DIGEST                = 12;
    public static final int PAGE_TYPE_PROVIDER_CONTENT              = 13;
    public static final int PAGE_TYPE_HOSTED_CONTENT                = 14;
    public static final int PAGE_TYPE_SEARCH                        = 15;
    public static final int PAGE_TYPE_EXTERNAL_VIDEO                = 16;

    /**
     * Retry wait after a failed fetch: the first failure waits 200 ms and each later failure
     * doubles the wait, giving 200, 400, 800, up to 12800 after seven failures; the eighth would
     * be 25600 and is capped at 20000.
     */
    private static final long INITIAL_WAIT_TIME_ON_FAILURE = 200L;
    private static final long MAX_WAIT_TIME_ON_FAILURE     = 20000L;
    /**
     * A fetch starts once fewer than 10 items remain after the selected position; on a
     * lightNewsFeed page each fetch asks for at most 10 ids.
     */
    private static final int NUM_ITEMS_LEFT_TO_TRIGGER_FETCH = 10;
    private static final int NUM_ITEMS_TO_INFLATE = 10;

    /**
     * Analytics space id passed to the logging calls.
     */
    private long spaceId = SpaceID.getContentSpaceId();
    private String initUuid = null;
    /**
     * -1 means no page has been chosen; loadList resolves it from initContent or initUuid, and
     * some page types preset it from KEY_POSITION.
     */
    private int currentPosition = -1;
    private @Nullable Content initContent;

    /**
     * Mirrors what the pager adapter holds. loadList relies on it being empty on the first load
     * and non-empty later to choose between refresh and append.
     */
    @Nullable
    private List<Content> list = null; // current Contents loaded
    /**
     * Set for breaking, notification and uuid-based deep-link pages; it holds the full id list and
     * tracks which ids have been inflated, so fetchMore can ask for the next batch.
     */
    private @Nullable LightNewsFeed lightNewsFeed;
    private @Nullable List<String> nonInflateIds; // ids of Contents not yet inflated
    /**
     * Set by onPageScrolled once a drag moves the page and cleared on the idle state; while it is
     * set, logYI13NPageView also logs an article_nav event.
     */
    private boolean isScrolling = false;

    private HRViewPager contentViewPager;

    private View vCloseAd;
    private @Nullable Category category;
    private @Nullable String header;

    private @ColorInt int categoryStartColor;
    private @ColorInt int categoryEndColor;
    private @ColorInt int categoryThemeColor;

    private ContentPagerAdapter contentPagerAdapter;
    private int pageType;
    private boolean richLayout = false;

    /**
     * Static, so every instance shares one controller; its fetch results are handled by the
     * broadcast receivers in this class.
     */
    private static final StreamController streamController = StreamControllerFactory.getStreamController();
    /**
     * isInflating blocks a second fetch while one is in flight. lastFailureTimestamp, read from
     * SystemClock.elapsedRealtime, and waitTimeOnFailure together drive the retry wait in
     * shouldSkipInflation.
     */
    private volatile boolean isInflating = false;
    private volatile long lastFailureTimestamp = 0L;
    private volatile long waitTimeOnFailure = 0L;
    /**
     * Uuids unbookmarked while viewing a bookmark page; they are sent to the backend in one batch
     * in onDestroyView, and notifyAddBookmark takes an entry out again if the user re-saves it.
     */
    private List<String> removedBookmarks; /* for pageType == PAGE_TYPE_BOOKMARK */
    private boolean hasNoMoreBookmarks = false; /* for pageType == PAGE_TYPE_BOOKMARK */
    private int nextOffsetForProviderContent = 0; /* for pageType == PAGE_TYPE_PROVIDER_CONTENT */
    private boolean hasNoMoreProviderContent = false; /* for pageType == PAGE_TYPE_PROVIDER_CONTENT */
    private @Nullable String providerId; /* for pageType == PAGE_TYPE_PROVIDER_CONTENT */
    /**
     * Set in onDestroy so the LoadContentsTask callback can skip work once the fragment is gone.
     */
    private boolean destroyed = false;
    /**
     * Deep-link details, kept for analytics events and for opening the original URL in the mini
     * browser when the content cannot be loaded.
     */
    private String deepLinkUrl = null;
    private String alias = null;
    private String deepLinktype = null;
    private String deepLinkChannel = null;

    //action bar
    private View vActionBar;
    private View vActionBarShadow;
    private View vActionBarWrapper;
    private ActionBarOptionView optionView;
    private ImageView ivActionBarBack;
    private TextView tvActionBarTitle;
    private TextView tvCommentCount;
    private ImageView ivActionBarShare;
    /* loading progress */
    private View contentProgressBar;

    /* exit animation and video pip */
    private int exitAnimationId = 0;
    /**
     * Set when a failed alias lookup should open the browser only after this fragment's exit
     * animation, which onCreateAnimation installs a listener for.
     */
    private boolean shouldOpenDeeplinkByBrowser = false;
    /**
     * Static stub shared with the picture-in-picture flow; the stub sets it to itself in
     * onMinimized and to null in clear.
     */
    private static ContentVideoPipCallbackStub contentVideoPipCallbackStub;

    private RelativeLayout bannerAdContainer;
    private View bannerAdView;

    /**
     * Returns the stub registered by the last minimized video, or null after it has been cleared.
     */
    public static ContentVideoPipCallbackStub getContentVideoPipCallbackStub() {
        return contentVideoPipCallbackStub;
    }

    // broadcast receiver for inflation successes.
    private BroadcastReceiver inflationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment has been detached, when touching views or
            // starting activities would fail.
            if (!isAdded()) return;
            if (intent == null || intent.getAction() == null) return;

            // bookmarks
            if (pageType == PAGE_TYPE_BOOKMARK
                    && intent.getAction().equals("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_SUCCESS")) {
                NewsFeed receiverData = intent.getParcelableExtra("key_data");
                int offset = intent.getIntExtra("key_offset", 0);
                if (receiverData != null && receiverData.getContents() != null) {
                    // The end flag comes from the broadcast and later stops shouldInflate from
                    // requesting more bookmarks.
                    hasNoMoreBookmarks = intent.getBooleanExtra("key_is_end", false);

                    // A zero offset re-renders the adapter from list as it stands; any other
                    // offset appends the received contents to both list and the adapter so the two
                    // stay in step.
                    if (offset == 0) {
                        contentPagerAdapter.refresh(list);
                    }
                    else {
                        list.addAll(receiverData.getContents());
                        contentPagerAdapter.append(receiverData.getContents());
                    }
                    // The current page is told again that it is in view after new data arrives,
                    // because the adapter change can rebuild it.
                    Fragment fragment = getPage(currentPosition);
                    if (fragment != null && fragment instanceof PageStateListener) {
                        recordContentRead(list.get(currentPosition));
                        ((PageStateListener) fragment).onPageScrolledIn();
                    }
                    setProgressVisibility(View.GONE);
                    onInflateSucceess();
                    // Once the server reports the end and nothing is left, for example when every
                    // bookmark was removed elsewhere, the page closes itself.
                    if (hasNoMoreBookmarks && list.isEmpty()) {
                        onAllBookmarksRemoved();
                    }
                }
            }
            // provider contents
            else if (pageType == PAGE_TYPE_PROVIDER_CONTENT
                    && intent.getAction().equals("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS")) {
                String providerUuid = intent.getStringExtra("key_provider_uuid");
                int offset = intent.getIntExtra("key_offset", -1);
                /* check if the provider id and the offset are correct */
                if (providerUuid != null
                        && providerUuid.equals(providerId)
                        && offset == nextOffsetForProviderContent) {
                    int nextOffset = intent.getIntExtra("key_next_offset", -1);
                    BatchedContents batchedContents = intent.getParcelableExtra("key_content");
                    List<Content> loadedContents = batchedContents.getContents();
                    // An empty batch marks the provider as exhausted, so shouldInflate stops
                    // requesting; a non-empty one clears that flag again.
                    if (!loadedContents.isEmpty()) {
                        list.addAll(loadedContents);
                        contentPagerAdapter.append(loadedContents);
                        hasNoMoreProviderContent = false;
                    }
                    else {
                        hasNoMoreProviderContent = true;
                    }
                    // A missing next offset (-1) keeps the old one, so the next request repeats
                    // the same offset.
                    if (nextOffset != -1) {
                        nextOffsetForProviderContent = nextOffset;
                    }
                    Fragment fragment = getPage(currentPosition);
                    if (fragment != null && fragment instanceof PageStateListener) {
                        recordContentRead(list.get(currentPosition));
                        ((PageStateListener) fragment).onPageScrolledIn();
                    }
                    setProgressVisibility(View.GONE);
                    onInflateSucceess();
                }
            }
            else if (lightNewsFeed != null) {
                setProgressVisibility(View.GONE);
                onInflateSucceess();

                ArrayList<Content> receiverData = intent.getParcelableArrayListExtra("key_content");
                ArrayList<String> errors = intent.getStringArrayListExtra("key_error_uuids");
                // Ids that failed are marked as inflated so getNonInflateIds stops handing them
                // out and fetchMore does not retry them forever.
                if (errors != null) {
                    lightNewsFeed.inflateIds(errors);
                }
                // Only append records that has not yet been fetched.
                if (receiverData != null && receiverData.size() > 0) {
                    List<Content> validReceiverData = new ArrayList<>();
                    for (Content data : receiverData) {
                        // inflateId decides inclusion, so a content delivered twice is added to
                        // the pager once.
                        if (lightNewsFeed.inflateId(data.getUuid())) {
                            validReceiverData.add(data);
                        }
                    }
                    loadList(validReceiverData);

                    // For deep links the first received item supplies the logged title and uuid; a
                    // non-empty channel selects the applaunch_uri event with the channel as
                    // referral, otherwise applaunch_facebook is logged without one.
                    if (pageType == PAGE_TYPE_DEEPLINK) {
                        // Log successful deeplink parsing.
                        if (!TextUtils.isEmpty(deepLinkChannel)) {
                            logY13NDeeplink(
                                    "applaunch_uri",
                                    receiverData.get(0).getTitle(),
                                    deepLinktype,
                                    receiverData.get(0).getUuid(),
                                    deepLinkChannel
                            );
                        }
                        else {
                            logY13NDeeplink(
                                    "applaunch_facebook",
                                    receiverData.get(0).getTitle(),
                                    deepLinktype,
                                    receiverData.get(0).getUuid()
                            );
                        }

                        // fill bookmark state
                        if (isUserLoggedIn()) {
                            BookmarksProcessor.fillBookmarkState(context, validReceiverData);
                        }
                    }

                }
                else if (pageType == PAGE_TYPE_DEEPLINK) {
                    // open minibrowser with original url
                    Intent dIntent = MiniBrowserActivity.Companion.getDataIntent(getActivity().getApplicationContext(),
                            deepLinkUrl, false);
                    dIntent.setAction(Intent.ACTION_VIEW);
                    dIntent.putExtra("USE_FINISH_ANIMATION", true);
                    dIntent.putExtra("FINISH_ENTER_ANIMATION_ID", 0);
                    dIntent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_out_to_bottom);
                    startActivity(dIntent);


                    // The first remaining uninflated id stands in for the uuid in the failure
                    // event; when none remains, nothing is logged.
                    List<String> invalidUUIds = lightNewsFeed.getNonInflateIds(1);
                    if (invalidUUIds.size() > 0) {
                        // Log unsuccessful deeplink parsing.
                        if (!TextUtils.isEmpty(deepLinkChannel)) {
                            logY13NDeeplink(
                                    "applaunch_uri",
                                    deepLinkUrl,
                                    deepLinktype,
                                    invalidUUIds.get(0),
                                    deepLinkChannel
                            );
                        }
                        else {
                            logY13NDeeplink(
                                    "applaunch_facebook",
                                    deepLinkUrl,
                                    deepLinktype,
                                    invalidUUIds.get(0)
                            );
                        }
                    }

                    // pop stack
                    FragmentManager fm = getFragmentManager();
                    if (isAdded() && fm != null) {
                        try {
                            fm.popBackStack();
                        }
                        catch (IllegalStateException ise) {
                            // Swallow.
                        }
                    }
                }
            }
            else if (nonInflateIds != null) {
                setProgressVisibility(View.GONE);
                onInflateSucceess();

                ArrayList<Content> receiverData = intent.getParcelableArrayListExtra("key_content");
                ArrayList<String> errors = intent.getStringArrayListExtra("key_error_uuids");
                if (errors != null) {
                    nonInflateIds.removeAll(errors);
                }
                if (receiverData != null && receiverData.size() > 0) {
                    List<Content> validReceiverData = new ArrayList<>();
                    list.size();
                    for (Content data : receiverData) {
                        nonInflateIds.remove(data.getUuid());
                        validReceiverData.add(data);
                    }
                    loadList(validReceiverData);
                }
            }
        }
    };

    /**
     * Any failure action registered in registerReceivers lands here; onInflateFailure starts or
     * lengthens the retry wait and, for bookmark and provider pages, marks the list as ended.
     */
    private BroadcastReceiver inflationErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) return;

            onInflateFailure();

            setProgressVisibility(View.GONE);
        }
    };

    /**
     * Registered in onCreateView only for deep links that carry an alias, and unregistered in
     * onDestroy rather than onPause, so a result that arrives while paused is still handled.
     */
    private BroadcastReceiver aliasInflateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            if (!isAdded()) return;

            setProgressVisibility(View.GONE);
            if ("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS".equals(intent.getAction())) {
                List<Content> contents = intent.getParcelableArrayListExtra("key_content");
                loadList(contents);
                // The logged title and uuid come from the first content; a null alias or an empty
                // result skips the event.
                if (alias != null && contents != null && !contents.isEmpty() && contents.get(0) != null) {
                    logY13NDeeplink(
                            "applaunch_deeplink",
                            contents.get(0).getTitle(),
                            deepLinktype,
                            contents.get(0).getUuid()
                    );
                }

                // fill bookmark state
                if (isUserLoggedIn()) {
                    BookmarksProcessor.fillBookmarkState(context, contents);
                }
            }
            else {
                // On failure the alias and URL are logged in place of a title and uuid before the
                // page is popped.
                logY13NDeeplink(
                        "applaunch_deeplink",
                        alias,
                        deepLinktype,
                        deepLinkUrl
                );

                // pop back stack
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    try {
                        fm.popBackStack();
                    }
                    catch (IllegalStateException ise) {
                        // Swallow.
                    }
                }

                // open minibrowser when exit-anim is not provided
                if (exitAnimationId == 0) {
                    Intent dIntent = MiniBrowserActivity.Companion.getDataIntent(context, deepLinkUrl, false);
                    dIntent.setAction(Intent.ACTION_VIEW);
                    dIntent.putExtra("USE_FINISH_ANIMATION", true);
                    dIntent.putExtra("FINISH_ENTER_ANIMATION_ID", 0);
                    dIntent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_out_to_bottom);
                    startActivity(dIntent);
                }
                else {
                    // With an exit animation, starting the browser now would overlap the
                    // slide-out, so the flag defers it to the animation listener set up in
                    // onCreateAnimation.
                    shouldOpenDeeplinkByBrowser = true;
                }
            }
        }
    };

    /**
     * Base method to launch normal stream content pages.
     */
    public static void launchForStream(@Nullable Content initContent, @Nullable ArrayList<Content> contents, @Nullable ArrayList<String> nonInflateIds, String header, Category category, @ColorInt int categoryStartColor, @ColorInt int categoryEndColor, @ColorInt int categoryThemeColor, FragmentManager fragmentManager, MainActivityController activityController) {
        // Passes both the preloaded contents and the ids still to fetch; initData restores them
        // and fetchMore later requests the pending ids.
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_PAGE_TYPE, PAGE_TYPE_STREAM);
        arguments.putParcelable(KEY_CONTENT, initContent);
        arguments.putParcelableArrayList(KEY_CONTENT_LIST, contents);
        arguments.putStringArrayList(KEY_NON_INFLATE_IDS, nonInflateIds);
        arguments.putString(KEY_HEADER, header);
        arguments.putParcelable(KEY_CATEGORY, category);
        arguments.putInt(KEY_CATEGORY_START_COLOR, categoryStartColor);
        arguments.putInt(KEY_CATEGORY_END_COLOR, categoryEndColor);
        arguments.putInt(KEY_CATEGORY_THEME_COLOR, categoryThemeColor);

        launchFragment(fragmentManager, arguments, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    /**
     * Launches content page for hometab digest widget.
     */
    public static void launchForHomeTabDigest(String cId, @NonNull ArrayList<Content> contentData,
                                              String header, FragmentManager fragmentManager,
                                              MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_HOMETAB_DIGEST);
        args.putString(KEY_UUID, cId);
        args.putString(KEY_HEADER, header);
        args.putParcelableArrayList(KEY_CONTENT_LIST, contentData);
        launchFragment(
                fragmentManager,
                args,
                R.anim.slide_left_in,
                R.anim.slide_right_out,
                activityController
        );
    }

    /**
     * Launches content page for hometab carousel widget with a single content.
     */
    public static void launchForHomeTabCarousel(@NonNull Content content, String header,
                                                FragmentManager fragmentManager,
                                                MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_HOMETAB_CAROUSEL);
        args.putInt(KEY_POSITION, 0);
        args.putParcelable(KEY_CONTENT, content);
        args.putString(KEY_HEADER, header);
        launchFragment(fragmentManager, args, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    /**
     * A null cId leaves lightNewsFeed null in initData, so onCreateView falls back to fetching by
     * alias when one is given.
     */
    public static void launchForDeepLink(String cId, String url, String alias, String type,
                                         String channel, FragmentManager fragmentManager,
                                         MainActivityController activityController,
                                         boolean fromNotification) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_PAGE_TYPE, PAGE_TYPE_DEEPLINK);
        arguments.putBoolean(KEY_FROM_NOTIFICATION, fromNotification);

        arguments.putString(KEY_UUID, cId);
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_ALIAS, alias);
        arguments.putString(KEY_TYPE, type);
        arguments.putString(KEY_CHANNEL, channel);

        launchFragment(fragmentManager, arguments, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    public static void launchForHostedContent(Content content, FragmentManager fragmentManager,
                                              MainActivityController activityController) {
        // Hosted content goes straight to the controller's content stack with a null transaction,
        // so no exit-animation key is set and no custom animations apply.
        ArrayList<Content> list = new ArrayList<>();
        list.add(content);
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_HOSTED_CONTENT);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);

        Fragment fragment = new ContentControlFragment();
        fragment.setArguments(args);
        activityController.addFragmentToContentStack(fragmentManager, fragment,
                "content_stack_article", null);
    }

    /**
     * Only the uuid is passed; initData wraps it in a one-id LightNewsFeed and the content itself
     * is loaded in onCreateView.
     */
    public static void launchForNotification(String cId, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_NOTIFICATION);
        args.putString(KEY_UUID, cId);

        launchFragment(fragmentManager, args, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    public static void launchForBreakingNews(String cId, String header, LightNewsFeed newsFeed, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_BREAKING);
        args.putString(KEY_UUID, cId);
        args.putString(KEY_HEADER, header);
        args.putParcelable(KEY_NEWSFEED, newsFeed);

        launchFragment(fragmentManager, args,  R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    /**
     * The bookmark list already shown is passed in; fetchMore later uses its size as the offset
     * for the next page.
     */
    public static void launchForBookmark(String cId, ArrayList<Content> list, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putString(KEY_UUID, cId);
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_BOOKMARK);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);

        launchFragment(fragmentManager, args, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    public static void launchForRelevantOrVaVNews(String cId, int position, ArrayList<Content> list, @ColorInt int categoryStartColor, @ColorInt int categoryEndColor,
                                      @ColorInt int categoryThemeColor, FragmentManager fragmentManager, MainActivityController activityController, int pageType) {
        // Other page types are rejected because initData picks the header string only for these
        // two.
        if (pageType != PAGE_TYPE_RELEVANT && pageType != PAGE_TYPE_VIEW_ALSO_VIEW) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, pageType);
        args.putString(KEY_UUID, cId);
        args.putInt(KEY_POSITION, position);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);
        args.putInt(KEY_CATEGORY_START_COLOR, categoryStartColor);
        args.putInt(KEY_CATEGORY_END_COLOR, categoryEndColor);
        args.putInt(KEY_CATEGORY_THEME_COLOR, categoryThemeColor);

        Fragment fragment = new ContentControlFragment();
        fragment.setArguments(args);
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Unlike launchFragment, this transaction is handed to the activity controller, which
            // does the adding; nothing happens when fragmentManager is null.
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
            activityController.addFragmentToContentStack(fragmentManager, fragment, "content_stack_article", transaction);
        }
    }

    /**
     * No theme color is passed, so initData falls back to the category default theme color.
     */
    public static void launchForTV(int position, ArrayList<Content> list, @ColorInt int categoryStartColor, @ColorInt int categoryEndColor, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_TV);
        args.putInt(KEY_POSITION, position);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);
        args.putInt(KEY_CATEGORY_START_COLOR, categoryStartColor);
        args.putInt(KEY_CATEGORY_END_COLOR, categoryEndColor);

        launchFragment(fragmentManager, args, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    /**
     * Enters from the bottom instead of the left; ContentVideoPipCallbackStub calls this to
     * restore a page from picture-in-picture.
     */
    public static void launchForContentPip(String cId, Category category, Content initContent, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putString(KEY_UUID, cId);
        args.putParcelable(KEY_CATEGORY, category);
        args.putParcelable(KEY_CONTENT, initContent);
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_PIP);

        launchFragment(fragmentManager, args, R.anim.slide_in_from_bottom, R.anim.slide_right_out,
                activityController);
    }

    public static void launchForSearch(int position, ArrayList<Content> list, FragmentManager fragmentManager, MainActivityController activityController) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_SEARCH);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);

        launchFragment(fragmentManager, args, R.anim.slide_left_in, R.anim.slide_right_out,
                activityController);
    }

    public static void launchForProviderContentList(Content initContent, ArrayList<Content> list,
                                                   int nextOffset, boolean hasEnd, String providerId, String header,
                                                   FragmentManager fragmentManager,
                                                   MainActivityController activityController) {

        // Returns early on a null manager or controller because both are used without checks
        // below.
        if (fragmentManager == null || activityController == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, PAGE_TYPE_PROVIDER_CONTENT);
        args.putParcelable(KEY_CONTENT, initContent);
        args.putParcelableArrayList(KEY_CONTENT_LIST, list);
        args.putInt(KEY_PROVIDER_CONTENT_NEXT_OFFSET, nextOffset);
        args.putBoolean(KEY_PROVIDER_CONTENT_REACH_END, hasEnd);
        args.putString(KEY_PROVIDER_ID, providerId);
        args.putString(KEY_HEADER, header);

        Fragment fragment = new ContentControlFragment();
        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only enter and exit animations are set, so popping this page has no custom pop
        // animation.
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        activityController.addFragmentToContentStack(fragmentManager, fragment,
                "content_stack_article", transaction);
    }

    /**
     * Shared launch path: adds a fresh instance to the controller's container, tagged TAG, on the
     * back stack.
     */
    private static void launchFragment(FragmentManager fragmentManager, Bundle arguments, int enterAnimation, int exitAnimation, MainActivityController activityController) {
        Fragment contentFragment = new ContentControlFragment();
        contentFragment.setArguments(arguments);

        if (fragmentManager != null && activityController != null) {
            // The Bundle was already handed to setArguments, and the fragment keeps that same
            // object, so this key written afterwards still reaches initData and onCreateAnimation.
            arguments.putInt(KEY_EXIT_ANIM_ID, exitAnimation);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
            // commit throws IllegalStateException after the activity has saved its state; the
            // launch is then dropped silently.
            try {
                fragmentManager.findFragmentById(activityController.getContainerID());
                ft.addToBackStack(null);
                ft.add(activityController.getContainerID(), contentFragment, TAG);
                ft.commit();
            } catch (IllegalStateException e) {
                // Swallow.
            }
        }
    }

    public static void setContentVideoPipCallbackStub(ContentVideoPipCallbackStub stub) {
        ContentControlFragment.contentVideoPipCallbackStub = stub;
    }

    /**
     * Restores per-type state from the launch Bundle. With null arguments it logs and returns,
     * leaving the stream page type, an empty header and unset colors. Callers must run it before
     * initViewPager and initActionBar, which read category, pageType, header and the colors.
     */
    private void initData(Context context, Bundle args) {
        if (args != null) {
            NewsLog.d(TAG, "initData " + args);
            pageType = args.getInt(KEY_PAGE_TYPE, PAGE_TYPE_STREAM);
            exitAnimationId = args.getInt(KEY_EXIT_ANIM_ID, 0);
        } else {
            NewsLog.e(TAG, "bundle is null");
            return;
        }

        switch (pageType) {
            case PAGE_TYPE_BREAKING:
                initUuid = args.getString(KEY_UUID);
                header = args.getString(KEY_HEADER);
                lightNewsFeed = args.getParcelable(KEY_NEWSFEED);
                break;
            case PAGE_TYPE_STREAM:
                initContent = args.getParcelable(KEY_CONTENT);
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                nonInflateIds = args.getStringArrayList(KEY_NON_INFLATE_IDS);
                category = args.getParcelable(KEY_CATEGORY);
                header = args.getString(KEY_HEADER);
                break;
            case PAGE_TYPE_PIP: {
                currentPosition = args.getInt(KEY_POSITION, 0);
                initUuid = args.getString(KEY_UUID);
                category = args.getParcelable(KEY_CATEGORY);
                // The header is the category display name, or an empty string without a category,
                // followed by the localized news section label.
                header = getCategoryDisplayName() + context.getString(R.string.feed_section_news);

                list = new ArrayList<>();
                Content initList = args.getParcelable(KEY_CONTENT);
                list.add(initList);
                break;
            }
            case PAGE_TYPE_TV: {
                currentPosition = args.getInt(KEY_POSITION, 0);
                header = "TV";
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                break;
            }
            case PAGE_TYPE_NOTIFICATION: {
                initUuid = args.getString(KEY_UUID);
                currentPosition = 0;
                header = context.getString(R.string.section_notification);
                // The content is not in the arguments; onCreateView loads it through
                // LoadContentsTask using this single id.
                List<String> uuids = Collections.singletonList(initUuid);
                lightNewsFeed = LightNewsFeed.newInstance(null, uuids);
                break;
            }
            case PAGE_TYPE_DEEPLINK:
                initUuid = args.getString(KEY_UUID);
                currentPosition = 0;
                boolean fromNotification = args.getBoolean(KEY_FROM_NOTIFICATION, false);
                header = fromNotification ? context.getString(R.string.section_notification):
                        context.getString(R.string.sidebar_item_news);
                // Without a uuid no feed is built, which routes onCreateView to the alias lookup.
                lightNewsFeed = (initUuid == null) ? null :
                        LightNewsFeed.newInstance(null, Collections.singletonList(initUuid));
                deepLinkUrl = args.getString(KEY_URL);
                alias = args.getString(KEY_ALIAS);
                deepLinktype = args.getString(KEY_TYPE);
                deepLinkChannel = args.getString(KEY_CHANNEL);
                break;
            case PAGE_TYPE_BOOKMARK: {
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                initUuid = args.getString(KEY_UUID);
                // getString needs the fragment attached, which holds here because initData runs
                // from onCreateView.
                header = getString(R.string.bookmark_tab);
                break;
            }
            case PAGE_TYPE_RELEVANT:
            case PAGE_TYPE_VIEW_ALSO_VIEW:
                initUuid = args.getString(KEY_UUID);
                currentPosition = args.getInt(KEY_POSITION, 0);
                header = context.getString(
                        (pageType == PAGE_TYPE_RELEVANT)?R.string.content_ib:R.string.content_vav
                );
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                break;
            case PAGE_TYPE_HOMETAB_CAROUSEL: {
                currentPosition = args.getInt(KEY_POSITION, 0);
                header = args.getString(KEY_HEADER);
                list = new ArrayList<>();
                list.add((Content) args.getParcelable(KEY_CONTENT));
                break;
            }
            case PAGE_TYPE_HOMETAB_DIGEST:
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                initUuid = args.getString(KEY_UUID);
                header = args.getString(KEY_HEADER);
                break;
            case PAGE_TYPE_PROVIDER_CONTENT:
                initContent = args.getParcelable(KEY_CONTENT);
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                nextOffsetForProviderContent = args.getInt(KEY_PROVIDER_CONTENT_NEXT_OFFSET);
                hasNoMoreProviderContent = args.getBoolean(KEY_PROVIDER_CONTENT_REACH_END);
                providerId = args.getString(KEY_PROVIDER_ID);
                header = args.getString(KEY_HEADER);
                break;
            case PAGE_TYPE_HOSTED_CONTENT:
                currentPosition = 0;
                header = context.getString(R.string.sidebar_item_news);
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                break;
            case PAGE_TYPE_SEARCH:
                currentPosition = args.getInt(KEY_POSITION, 0);
                header = getString(R.string.sidebar_search);
                list = args.getParcelableArrayList(KEY_CONTENT_LIST);
                break;
        }

        // Colors passed in the arguments win; otherwise bookmark pages use the bookmark palette
        // and all other pages the category palette.
        if (pageType == PAGE_TYPE_BOOKMARK) {
            categoryStartColor = args.getInt(KEY_CATEGORY_START_COLOR,
                    FujiUiUtils.getBookmarkDefaultStartColor(context));
            categoryEndColor = args.getInt(KEY_CATEGORY_END_COLOR,
                    FujiUiUtils.getBookmarkDefaultEndColor(context));
            categoryThemeColor = args.getInt(KEY_CATEGORY_THEME_COLOR,
                    FujiUiUtils.getBookmarkDefaultThemeColor(context));
        }
        else {
            categoryStartColor = args.getInt(KEY_CATEGORY_START_COLOR,
                    FujiUiUtils.getCategoryDefaultStartColor(context));
            categoryEndColor = args.getInt(KEY_CATEGORY_END_COLOR,
                    FujiUiUtils.getCategoryDefaultEndColor(context));
            categoryThemeColor = args.getInt(KEY_CATEGORY_THEME_COLOR,
                    FujiUiUtils.getCategoryDefaultThemeColor(context));
        }
    }

    private boolean isUserLoggedIn() {
        return HomerunAccountManager.getInstance().isUserLoggedIn();
    }

    /**
     * The adapter uses the child fragment manager, so the pages belong to this fragment; it
     * receives category, richLayout and pageType to pick page kinds.
     */
    private void initViewPager(View container) {
        contentViewPager = (HRViewPager) container.findViewById(R.id.contentViewPager);

        contentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), category,
                richLayout, pageType);
        contentViewPager.setAdapter(contentPagerAdapter);

        contentViewPager.setPageMargin(DisplayUtils.toPixels(getContext(), VIEW_PAGER_GAP_IN_DP));
        contentViewPager.setOnPageChangeListener(this);
    }

    /**
     * Back arrow and title both act as back buttons in onClick; the title is hidden on TV pages.
     */
    @SuppressLint("WrongConstant")
    private void initActionBar(View container) {
        vActionBarWrapper = container.findViewById(R.id.frActionBarWrapper);
        vActionBarWrapper.setOnClickListener(this);
        vActionBar = container.findViewById(R.id.llActionBar);
        vActionBarShadow = container.findViewById(R.id.vActionBarShadow);

        ivActionBarBack = (ImageView) container.findViewById(R.id.menu_item_back);
        ivActionBarBack.setOnClickListener(this);

        tvActionBarTitle = (TextView) container.findViewById(R.id.menu_item_category);
        tvActionBarTitle.setOnClickListener(this);
        tvActionBarTitle.setText(header);
        if (pageType == PAGE_TYPE_TV) {
            tvActionBarTitle.setVisibility(View.GONE);
        }
        else {
            tvActionBarTitle.setVisibility(View.VISIBLE);
        }

        tvCommentCount = (TextView) container.findViewById(R.id.menu_item_comment_count);
        tvCommentCount.setOnClickListener(this);
        ivActionBarShare = (ImageView) container.findViewById(R.id.menu_item_share);
        ivActionBarShare.setOnClickListener(this);

        // option 1 is the font size option
        int[] types;
        if (!HomerunApplication.hasCommentFeature()) {
            types = new int[] {ActionBarOptionView.OPTION_FONT_SIZE};
        }
        else {
            types = new int[] {
                ActionBarOptionView.OPTION_FONT_SIZE
            };
        }
        optionView = (ActionBarOptionView) container.findViewById(R.id.menu_options);
        optionView.setup(getContext(), types, this);

        // The bar starts fully transparent over a gradient built from the category colors;
        // notifyScroll fades it in as a page scrolls.
        FujiUiUtils.setHeaderColor(categoryStartColor, categoryEndColor, vActionBar);
        vActionBar.getBackground().setAlpha(0);
        vActionBarShadow.getBackground().setAlpha(0);

        if (!HomerunApplication.hasCommentFeature()) {
            tvCommentCount.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the banner to once per daily interval: the last display time is read from SharedStore,
     * defaulting to 0 when never stored, and the ad is requested only once that interval has
     * passed. The time is saved in onBannerAdLoaded, so a failed load does not use up the day.
     */
    private void initBannerAd(View container) {
        long last = SharedStore.getInstance().getLong(
                "key_banner_ad_last_displayed", 0);
        long interval = TimeIntervalCalculator.getTimeInterval(
                "DAILY");
        boolean invalid = TimeIntervalCalculator.isBeyondInterval(
                last, interval);

        if (!invalid) {
            VerizonAdsManager.debug("banner ad, don't request: interval");
            return;
        }

        bannerAdContainer = container.findViewById(R.id.bannerAdContainer);
        vCloseAd = bannerAdContainer.findViewById(R.id.tvCloseAd);
        vCloseAd.setOnClickListener(this);
        VerizonAdsManager.getBannerAd(requireContext(),
                "yahoo_news_hk_android_bnr", new VerizonAdsManager.InlineAdLoadedListener() {
            @Override
            public void onInlineAdLoaded(@NonNull View adView) {
                onBannerAdLoaded(adView);
            }

            @Override
            public void onInlineAdError() {
                // empty
            }
        });
    }

    private void onBannerAdLoaded(final View adView) {
        // The ad loads asynchronously and may arrive after the fragment has been detached.
        if (!isAdded()) {
            VerizonAdsManager.debug("banner ad skip: detached");
            return;
        }

        bannerAdView = adView;
        FrameLayout frameLayout = (FrameLayout) bannerAdContainer.findViewById(R.id.adContainer);
        frameLayout.addView(adView);
        bannerAdContainer.setVisibility(View.VISIBLE);
        SharedStore.getInstance().setLong("key_banner_ad_last_displayed",
                System.currentTimeMillis());
    }

    /**
     * Receivers and the load task may call this before onCreateView has assigned the bar or after
     * it is gone, hence the null check.
     */
    private void setProgressVisibility(int visibility) {
        if (contentProgressBar != null) {
            contentProgressBar.setVisibility(visibility);
        }
    }

    /**
     * Step order matters: initData must come before initViewPager and initActionBar, which read
     * its fields. The content source is chosen afterwards, and the activity is asked to hide its
     * navigation bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        SMAdConfigManager.getInstance().setupSMAdConfig(context);
        View layout = inflater.inflate(R.layout.fragment_content_control, container, false);

        contentProgressBar = layout.findViewById(R.id.pbContentLoading);

        initData(context, getArguments());
        initViewPager(layout);
        destroyed = false;
        initActionBar(layout);
        initBannerAd(layout);

        // Without a feed, a deep link that has an alias fetches by alias and waits for
        // aliasInflateReceiver; any other page moves its preloaded list through loadList.
        if (lightNewsFeed == null) {
            if (pageType == PAGE_TYPE_DEEPLINK) {
                if (alias != null && !"".equals(alias)) {
                    setProgressVisibility(View.VISIBLE);
                    registerAliasReceiver();
                    streamController.fetchContentByAlias(deepLinktype, alias);
                    list = new ArrayList<>();
                }
            }
            else {
                // list is emptied first so loadList takes its first-load branch. For example,
                // three preloaded items are re-added, the adapter is refreshed, and the initial
                // page is chosen.
                List<Content> preloadedContents = list;
                list = new ArrayList<>();
                loadList(preloadedContents);
            }
        }
        else {
            list = new ArrayList<>();
            if (lightNewsFeed.getContentIds().size() > 0) {
                setProgressVisibility(View.VISIBLE);
                // The category id is null unless the page has a category; no smart-top list is
                // passed, so the task adds one only when a category id exists.
                new LoadContentsTask(getCategoryId(null), null, lightNewsFeed.getContentIds()) {
                    @Override
                    public void onPostExecute(List<Content> contentList) {
                        // skip if the fragment has been destroyed in the meantime
                        if (destroyed) {
                            return;
                        }
                        setProgressVisibility(View.GONE);
                        loadList(contentList);
                        if (pageType == PAGE_TYPE_BREAKING && isUserLoggedIn()) {
                            // fill in bookmark state
                            BookmarksProcessor.fillBookmarkState(getContext(), contentList);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                setProgressVisibility(View.VISIBLE);
                fetchMore();
            }
        }
        // Paired with removeNavigationHideRequest in onDestroyView.
        if (getActivity() instanceof MainActivityController) {
            //Hide navigation bar
            ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
        }

        return layout;
    }

    /**
     * Takes over only the exit animation that launchFragment recorded, so a deferred deep-link
     * browser launch waits until the slide-out ends; other transitions use the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter
                && exitAnimationId != 0
                && nextAnim == exitAnimationId) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), exitAnimationId);
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (shouldOpenDeeplinkByBrowser) {
                            shouldOpenDeeplinkByBrowser = false;
                            Context context = getContext();
                            if (context != null) {
                                Intent dIntent = MiniBrowserActivity.Companion.getDataIntent(context, deepLinkUrl, false);
                                dIntent.setAction(Intent.ACTION_VIEW);
                                dIntent.putExtra("USE_FINISH_ANIMATION", true);
                                dIntent.putExtra("FINISH_ENTER_ANIMATION_ID", 0);
                                dIntent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_out_to_bottom);
                                startActivity(dIntent);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                return animation;
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With an empty adapter, scroll callbacks are ignored.
        if (contentPagerAdapter.getCount() <= 0) {
            return;
        }

        if (!isScrolling) {
            if (positionOffset != 0) {
                isScrolling = true;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is the idle scroll state
        if (state == 0) {
            isScrolling = false;
        }

        // The scroll state is forwarded to the current page, which may adjust its own playback or
        // UI.
        Fragment currentPage = getPage(currentPosition);
        if (currentPage instanceof PageStateListener) {
            ((PageStateListener) currentPage).onPageScrollStateChanged(state);
        }
    }

    /**
     * Drives per-page transitions: the old position is saved before it is overwritten, the new
     * page is told it is in view and the old one that it left, the action bar follows the new
     * page's request, more content is fetched near the end, and analytics are logged.
     */
    @Override
    public void onPageSelected(int position) {
        int prePosition = currentPosition;
        currentPosition = position;

        Fragment currentPage = getPage(position);
        Fragment prePage = getPage(prePosition);

        if (currentPage instanceof PageStateListener) {
            // The position is bounds-checked against list because the adapter and list can briefly
            // differ in size.
            if (list != null && currentPosition < list.size()) {
                recordContentRead(list.get(currentPosition));
            }
            ((PageStateListener) currentPage).onPageScrolledIn();
        }

        if (currentPage instanceof ActionbarRequester) {
            if (((ActionbarRequester) currentPage).isShowActionbar()) {
                setActionBarHide(false);
            }
            else {
                setActionBarHide(true);
            }
        }
        else {
            // Pages that do not request action-bar visibility always show the bar; ContentFragment
            // pages also reinitialise their follow button here.
            if (currentPage instanceof ContentFragment) {
                ((ContentFragment) currentPage).initFollowButton();
            }
            setActionBarHide(false);
        }

        if (prePage != null && !prePage.equals(currentPage)) {
            if (prePage instanceof PageStateListener) {
                ((PageStateListener) prePage).onPageScrolledOut();
            }

            if (currentPage instanceof ContentFragment && prePage instanceof ContentFragment) // no need to refresh if onPageSelect happens across content fragment
                ;
            else
                getActivity().invalidateOptionsMenu();
        }
        // For example, with 25 items, selecting position 16 leaves 25 - 16 = 9, which is below 10,
        // so a fetch starts unless one is in flight or a retry wait is running.
        if (shouldInflate(position, contentPagerAdapter.getCount())) {
            fetchMore();
        }
        markDigestContentAsRead();
        logYI13NScreenView();
        logYI13NPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tutorial appears only when the stored flag (true by default) is set, the pager has
        // more than one page, and the current page is a ContentFragment.
        if (SharedStore.getInstance().getBoolean("IsAppOpenedForContent", true)
                && contentPagerAdapter.getCount() > 1) {
            Fragment fragment = getPage(currentPosition);
            if (fragment instanceof ContentFragment) {
                TutorialDialogFragment.getInstance(1).show(getFragmentManager(), "IsAppOpenedTutorial");
            }
        }
        // Registered on every resume and removed in onPause, so broadcasts are handled only while
        // the page is in the foreground.
        registerReceivers();

        // mark digest content
        markDigestContentAsRead();
        // Log with analytics.
        logYI13NScreenView();
        logYI13NPageView();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    /**
     * Menu options from ActionBarOptionView: font size opens the picker dialog; the comment option
     * tells loaded pages that comment settings changed.
     */
    @Override
    public void onOptionClicked(int type, int resId) {
        switch (type) {
            // font size option
            case ActionBarOptionView.OPTION_FONT_SIZE: {
                showFontSizeDialog();
                break;
            }

            // article comment option
            case ActionBarOptionView.OPTION_ARTICLE_COMMENT:
                handleArticleCommentModuleSettingsChanged();
                break;
        }
    }

    /**
     * Called by the font-size dialog with the chosen size.
     */
    @Override
    public void onSelected(int newFontSize) {
        setFontSize(newFontSize);
    }
    /**
     * Public entry taking a View; the view argument is ignored.
     */
    public void startCommentsActivity(View view) {
        NewsLog.d(TAG, "startCommentsActivity");
        startCommentsActivity();
    }

    private void startCommentsActivity() {
        // Nothing happens before a position has been chosen, or when the current page is not
        // Commentable.
        if(currentPosition < 0)
            return;
        Fragment frag = getPage(currentPosition);
        if (frag instanceof Commentable) {
            ((Commentable) frag).startCommentsActivity();
        }
    }
    /**
     * Back and title are handled before the empty-adapter check, so the user can leave even with
     * no pages. The other buttons need at least one page.
     */
    @Override
    public void onClick(View view) {
        if (!isAdded()) {
            return;
        } else if (view == ivActionBarBack || view == tvActionBarTitle) {
            Yi13nUtils.logEvent("Back", spaceId, true, "Article_Detail");
            try {
                getFragmentManager().popBackStack();
                // The result tells the activity controller the page type and position, plus the
                // current content when the position is within the adapter's range.
                Intent data = new Intent();
                data.putExtra(KEY_PAGE_TYPE, pageType);
                data.putExtra(INTENT_KEY_CURRENT_POS, currentPosition);
                int count = contentPagerAdapter.getCount();
                if (currentPosition>=0 && currentPosition<count) {
                    data.putExtra(KEY_CONTENT, contentPagerAdapter.getContent(currentPosition));
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivityController) {
                    ((MainActivityController) activity).notifyResult(Activity.RESULT_OK, data);
                }
            }
            catch (IllegalStateException es) {
                // Swallow.
            }
        } else if (contentPagerAdapter.getCount() == 0) {
            return;
        } else if (view == ivActionBarShare) {
            if(currentPosition < 0)
                return;
            Fragment frag = getPage(currentPosition);
            FragmentManager fragMan = getFragmentManager();
            if (frag instanceof ShareItemView.Sharable && fragMan != null) {
                ((ShareItemView.Sharable) frag).onShare(fragMan);
            }
        }
        else if (view == tvCommentCount) {
            startCommentsActivity();
        }
        else if (view == vCloseAd) {
            // Closing the banner destroys the ad view as well as hiding its container.
            if (bannerAdView != null) {
                VerizonAdsManager.destroyAdView(bannerAdView);
                bannerAdView = null;
            }
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding or showing this fragment is passed on to the current page as a scroll-out or
     * scroll-in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment fragment = getPage(currentPosition);
        if (fragment instanceof PageStateListener) {
            if (hidden) {
                ((PageStateListener) fragment).onPageScrolledOut();
            }
            else {
                if (list != null) {
                    recordContentRead(list.get(currentPosition));
                }
                ((PageStateListener) fragment).onPageScrolledIn();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sync bookmarks removed on this page with the backend.
        if (removedBookmarks != null && !removedBookmarks.isEmpty()) {
            streamController.removeBookmarks(removedBookmarks);

            if (list != null) {
                for (Iterator<Content> iterator = list.iterator(); iterator.hasNext();) {
                    Content content = iterator.next();
                    if (removedBookmarks.contains(content.getUuid())) {
                        iterator.remove();
                    }
                }
            }
            removedBookmarks.clear();
        }
        // Releases the navigation-bar hide request made in onCreateView.
        if (getActivity() instanceof MainActivityController)
            ((MainActivityController) getActivity()).removeNavigationHideRequest(this);

        if (bannerAdView != null) {
            VerizonAdsManager.destroyAdView(bannerAdView);
            bannerAdView = null;
        }

        if (vCloseAd != null) {
            vCloseAd.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment for the pending LoadContentsTask and drops the alias receiver, which
        // onPause does not unregister.
        destroyed = true;
        unregisterAliasReceiver();
    }

    /**
     * Deferred with a Handler post so it runs after the current message, once the pager has been
     * attached. It moves to the chosen position, starts autoplay for a video page unless it came
     * from a notification or deep link, and sends the scroll-in for position 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentPagerAdapter.getCount() == 0) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                contentViewPager.setCurrentItem(currentPosition);
                Fragment fragment = getPage(currentPosition);
                if (fragment instanceof VodFragment && pageType != PAGE_TYPE_NOTIFICATION
                        && pageType != PAGE_TYPE_DEEPLINK) {
                    VodFragment vodFragment = (VodFragment) fragment;
                    vodFragment.onPostActivityCreated();
                    if (ConnectivityUtil.isContentVideoPlay()) {
                        vodFragment.playVideo();
                    }
                }

                if (currentPosition == 0 && list != null && fragment instanceof PageStateListener) {
                    recordContentRead(list.get(currentPosition));
                    ((PageStateListener) fragment).onPageScrolledIn();
                }
            }
        });
    }

    /**
     * Returns the category id, or the given default when the page has no category.
     */
    private String getCategoryId(String defaultValue) {
        return (category != null) ? category.getId() : defaultValue;
    }

    private String getCategoryDisplayName() {
        return (category != null) ? category.getDisplayName() : "";
    }

    /**
     * ContentController getters that child pages use to theme themselves and to learn the page
     * type.
     */
    @Override
    public int getCategoryStartColor() {
        return categoryStartColor;
    }

    @Override
    public int getCategoryEndColor() {
        return categoryEndColor;
    }

    @Override
    public int getCategoryThemeColor() {
        return categoryThemeColor;
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    /**
     * A bookmark re-saved on a bookmark page is taken off the pending-removal list. Matching items
     * of type cardnews in list are flagged as saved; other types are left alone.
     */
    @Override
    public void notifyAddBookmark(String uuid) {
        if ((pageType == PAGE_TYPE_BOOKMARK) && (removedBookmarks != null)) {
            if (!removedBookmarks.isEmpty()) {
                removedBookmarks.remove(uuid);
            }
        }

        if (list == null) {
            return;
        }

        if (uuid == null) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            Content data = list.get(i);
            if ("cardnews".equals(data.getType()) && (uuid.equals(data.getUuid()))){
                data.setIsSaved(true);
            }
        }
    }

    /**
     * On bookmark pages the uuid is queued for onDestroyView; the same uuid can be queued more
     * than once. Matching cardnews items are flagged as unsaved.
     */
    @Override
    public void notifyRemoveBookmark(String uuid) {
        if (pageType == PAGE_TYPE_BOOKMARK) {
            if (removedBookmarks == null) {
                removedBookmarks = new ArrayList<String>();
            }
            removedBookmarks.add(uuid);
        }
        if (list == null) {
            return;
        }

        if (uuid == null) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            Content data = list.get(i);
            if ("cardnews".equals(data.getType()) && (uuid.equals(data.getUuid()))){
                data.setIsSaved(false);
            }
        }
    }

    /**
     * Loads a list of contents into the pager.
     * @param list contents to load
     */
    private void loadList(List<Content> list) {
        if ((list == null) || (list.size() == 0) || !isAdded()) {
            return;
        }

        if (this.list != null && this.list.size() == 0) {
            this.list.addAll(list);
            contentPagerAdapter.refresh(this.list);
            if (contentPagerAdapter.getCount() == 0) {
                return;
            }
            if (initContent != null) {
                currentPosition = contentPagerAdapter.getContentPosition(initContent);
            }
            else if (initUuid != null) {
                currentPosition = contentPagerAdapter.getItemPosition(initUuid);
            }
            if (currentPosition == -1) {
                currentPosition = 0;
            }
            contentViewPager.setCurrentItem(currentPosition, false);
            Fragment fragment = getPage(currentPosition);
            // Autoplay on open is skipped for notification and deep-link pages, as in
            // onActivityCreated.
            if (fragment instanceof VodFragment) {
                if (ConnectivityUtil.isContentVideoPlay() && pageType != PAGE_TYPE_NOTIFICATION && pageType != PAGE_TYPE_DEEPLINK) {
                    ((VodFragment) fragment).playVideo();
                }
            }
            // When the start page is 0, the page notification, digest marking, logging and
            // action-bar handling that onPageSelected does are done here directly.
            if (currentPosition == 0) {
                Fragment currentFragment = getPage(currentPosition);
                if (currentFragment instanceof PageStateListener) {
                    recordContentRead(this.list.get(currentPosition));
                    ((PageStateListener) currentFragment).onPageScrolledIn();
                }
                markDigestContentAsRead();
                logYI13NScreenView();
                logYI13NPageView();
                if (currentFragment instanceof ActionbarRequester) {
                    if (((ActionbarRequester) currentFragment).isShowActionbar()) {
                        setActionBarHide(false);
                    }
                    else {
                        setActionBarHide(true);
                    }
                }
                else {
                    setActionBarHide(false);
                }
            }
            // Refreshes the activity's options menu for the newly shown page.
            getActivity().invalidateOptionsMenu();
        }
        else {
            // Appends go to the adapter even when list is null, so the two can differ only in that
            // case.
            if(this.list != null)
                this.list.addAll(list);
            contentPagerAdapter.append(list);
        }
    }

    /**
     * The new size is applied to the current page and its two neighbours; other pages are not
     * updated here.
     */
    private void setFontSize(int fontSizeInt) {
        if (contentPagerAdapter.getCount() > 0) {
            Fragment fragment = getPage(currentPosition);
            if (fragment instanceof ContentFragment)
                ((ContentFragment)fragment).setFontSize(fontSizeInt);

            if (currentPosition - 1 >= 0) {
                fragment = getPage(currentPosition - 1);
                if (fragment instanceof ContentFragment)
                    ((ContentFragment)fragment).setFontSize(fontSizeInt);
            }

            if (list != null && currentPosition + 1 < list.size()) {
                fragment = getPage(currentPosition + 1);
                if (fragment instanceof ContentFragment)
                    ((ContentFragment)fragment).setFontSize(fontSizeInt);
            }
        }
    }

    @Override
    public void notifyVideoPlaying(boolean playing) {
    }

    /**
     * Maps scroll progress to action-bar opacity: progress 100 gives the bar and shadow alpha 100
     * and the wrapper 155; progress 400 is clamped to 255, which makes the bar opaque and the
     * wrapper transparent.
     */
    @Override
    public void notifyScroll(int progress) {
        int alpha = Math.min(progress, 255);
        vActionBar.getBackground().setAlpha(alpha);
        vActionBarWrapper.getBackground().setAlpha(255-alpha);
        vActionBarShadow.getBackground().setAlpha(alpha);
    }

    /**
     * True only when the given fragment is the page at currentPosition.
     */
    public boolean isCurrentContentFragment(ContentFragment fragment) {
        Fragment currentFragment = getPage(currentPosition);
        return currentFragment != null
                && currentFragment instanceof ContentFragment
                && fragment.equals(currentFragment);
    }

    /**
     * Reads the pager's own current item rather than currentPosition, so it reflects the pager
     * even mid-update.
     */
    public Fragment getCurrentFragment() {
        return getPage(contentViewPager.getCurrentItem());
    }

    /**
     * Content type cavideo is reported as video; the five-argument overload below also records a
     * referral.
     */
    private void logY13NDeeplink(String event, String title, String type, String pstaid) {
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.addToStore("title", title);
        type = ("cavideo".equals(type)) ? "video" : type;
        eventParams.addToStore("type", type);
        eventParams.addToStore("pstaid", pstaid);
        Yi13nUtils.logEvent(event, true, eventParams);
    }

    private void logY13NDeeplink(String event, String title, String type, String pstaid, String referral) {
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.addToStore("title", title);
        type = ("cavideo".equals(type)) ? "video" : type;
        eventParams.addToStore("type", type);
        eventParams.addToStore("pstaid", pstaid);
        eventParams.addToStore("referral", referral);
        Yi13nUtils.logEvent(event, true, eventParams);
    }

    /**
     * Exactly one success and one failure action are registered, chosen by page type, so each mode
     * reacts only to its own fetch results.
     */
    private void registerReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());

        IntentFilter inflationFilter = new IntentFilter();
        IntentFilter inflationErrorFilter = new IntentFilter();
        if (pageType == PAGE_TYPE_BOOKMARK) {
            inflationFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_SUCCESS");
            inflationErrorFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_FAILURE");
        }
        else if (pageType == PAGE_TYPE_PROVIDER_CONTENT) {
            inflationFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS");
            inflationErrorFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_FAILURE");
        }
        else {
            inflationFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_SUCCESS");
            inflationErrorFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_FAILURE");
        }
        manager.registerReceiver(inflationReceiver, inflationFilter);
        manager.registerReceiver(inflationErrorReceiver, inflationErrorFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.unregisterReceiver(inflationReceiver);
        manager.unregisterReceiver(inflationErrorReceiver);
    }

    /**
     * Success and failure share one filter; aliasInflateReceiver tells them apart by action.
     */
    private void registerAliasReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());

        IntentFilter inflationFilter = new IntentFilter();
        inflationFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS");
        inflationFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_FAILURE");

        manager.registerReceiver(aliasInflateReceiver, inflationFilter);
    }

    private void unregisterAliasReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.unregisterReceiver(aliasInflateReceiver);
    }

    /**
     * Asynchronously loads contents by id, prepending smart top contents if necessary.
     */
    public static class LoadContentsTask extends AsyncTask<Void, Void, List<Content>> {
        private String categoryId = null;
        private List<Content> smartTops = null;
        private List<String> ids = null;

        /**
         * Empty lists are stored as null, so doInBackground treats empty and absent alike.
         */
        public LoadContentsTask(String categoryId, List<Content> smartTops, List<String> ids) {
            this.categoryId = categoryId;
            if (smartTops != null && !smartTops.isEmpty()) {
                this.smartTops = smartTops;
            }
            if (ids != null && !ids.isEmpty()) {
                this.ids = ids;
            }
        }

        @Override
        public final List<Content> doInBackground(Void... params) {
            StreamProviderHelper helper = ContentProviderFactory.getContentProvider();
            List<Content> contentList;
            if (ids != null) {
                contentList = helper.getContents(ids.toArray(new String[ids.size()]));
            }
            else {
                // Without ids the result starts empty, and only prepended items can fill it.
                contentList = new ArrayList<>();
            }

            if (smartTops != null) {
                contentList.addAll(0, smartTops);
            }
            else if (categoryId != null) {
                List<Content> smartTopContentList = helper.getSmartTopContents(categoryId);
                LiveTodayWidgetItem liveTodayWidgetItem = null;

                List<WidgetItem> widgetItemList = helper.getWidgets(
                        categoryId, "smarttop");
                if (widgetItemList != null) {
                    for (WidgetItem widgetItem : widgetItemList) {
                        if (widgetItem instanceof LiveTodayWidgetItem) {
                            liveTodayWidgetItem = (LiveTodayWidgetItem) widgetItem;
                            break;
                        }
                    }
                }
                if (liveTodayWidgetItem != null) {
                    // The live item is wrapped as a cavideo content with a placeholder duration.
                    Content tvContent = new Content(
                            liveTodayWidgetItem.getUuid(),
                            liveTodayWidgetItem.getTitle(),
                            "cavideo",
                            liveTodayWidgetItem.getUrl()
                    );
                    tvContent.setDuration("--:--");
                    contentList.add(0, tvContent);
                }
                else if (smartTopContentList != null && !smartTopContentList.isEmpty()) {
                    contentList.addAll(0, smartTopContentList);
                }
            }

            return contentList;
        }
    }

    /**
     * Pages that implement this log their own page view; logYI13NPageView passes them the
     * first-level header and the section.
     */
    public interface PageViewLogOverride {
        void logYI13NPageView(String section, String category);
    }

    /**
     * Implemented by pages that can open a comments screen; used by the comment count button.
     */
    public interface Commentable {
        public void startCommentsActivity();
    }

    /**
     * Starts the next fetch for the page's mode: bookmarks use list.size() as the offset, provider
     * pages use the saved next offset, feed pages request up to 10 uninflated ids, and stream
     * pages send every pending id at once. isInflating is set before each request and cleared by
     * the success or failure receiver.
     */
    private void fetchMore() {
        if (pageType == PAGE_TYPE_BOOKMARK) {
            isInflating = true;
            if (list != null) {
                streamController.fetchBookmarks(list.size());
            }
        }
        else if (pageType == PAGE_TYPE_PROVIDER_CONTENT) {
            isInflating = true;
            streamController.fetchProviderContents(providerId, nextOffsetForProviderContent);
        }
        else if (lightNewsFeed != null) {
            List<String> ids = lightNewsFeed.getNonInflateIds(NUM_ITEMS_TO_INFLATE);
            if (ids.size() > 0) {
                isInflating = true;
                streamController.startInflateContents(getCategoryId(null), ids);
            }
        }
        else if (nonInflateIds != null && !nonInflateIds.isEmpty()) {
            isInflating = true;
            streamController.startInflateContents(getCategoryId(null), nonInflateIds);
        }
    }

    /**
     * Bookmark and provider pages stop once their end flag is set; otherwise a fetch needs no
     * request in flight, no running retry wait, and fewer than 10 items left after the position.
     */
    private boolean shouldInflate(int position, int itemCount) {
        if (pageType == PAGE_TYPE_BOOKMARK && hasNoMoreBookmarks) {
            return false;
        }
        if (pageType == PAGE_TYPE_PROVIDER_CONTENT && hasNoMoreProviderContent) {
            return false;
        }
        return !isInflating
                && !shouldSkipInflation()
                && itemCount - position < NUM_ITEMS_LEFT_TO_TRIGGER_FETCH;
    }

    /**
     * For example, after a failure at 1000 ms with a 400 ms wait, a check at 1300 ms (300 < 400)
     * skips the fetch and one at 1500 ms allows it; with no failure yet the timestamp is 0 and
     * nothing is skipped.
     */
    private boolean shouldSkipInflation() {
        return (lastFailureTimestamp != 0L) && (SystemClock.elapsedRealtime() - lastFailureTimestamp < waitTimeOnFailure);
    }

    /**
     * Success clears only the in-flight flag; the wait keeps its last value, so a later failure
     * doubles from there.
     */
    private void onInflateSucceess() {
        isInflating = false;
    }

    /**
     * Records the failure time and grows the wait (first 200 ms, then double, capped at 20000). On
     * bookmark and provider pages it also sets the end flag, which stops paging until a later
     * success clears it.
     */
    private void onInflateFailure() {
        NewsLog.e(TAG, "Unable to inflate contents.");
        isInflating = false;
        lastFailureTimestamp = SystemClock.elapsedRealtime();

        if (waitTimeOnFailure == 0L) {
            waitTimeOnFailure = INITIAL_WAIT_TIME_ON_FAILURE;
        }
        else {
            waitTimeOnFailure = Math.min(waitTimeOnFailure << 1, MAX_WAIT_TIME_ON_FAILURE);
        }
        if (pageType == PAGE_TYPE_BOOKMARK) {
            hasNoMoreBookmarks = true;
        }
        else if (pageType == PAGE_TYPE_PROVIDER_CONTENT) {
            hasNoMoreProviderContent = true;
        }
        NewsLog.d(TAG, String.format("Waiting %s milliseconds.", waitTimeOnFailure));
    }

    /**
     * Leaves the page once the bookmark list has become empty.
     */
    private void onAllBookmarksRemoved() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * On digest pages the current content is recorded as read, so the digest widget can show it as
     * read; the position is range-checked first.
     */
    private void markDigestContentAsRead() {
        if (pageType == PAGE_TYPE_HOMETAB_DIGEST
                && currentPosition < contentPagerAdapter.getCount() && currentPosition > -1) {
            DigestView.UserReadRecord.markContentAsRead(getContext(), contentPagerAdapter.getContent(currentPosition).getUuid());
        }
    }

    /**
     * Opens a URL in the mini browser with a slide-out finish animation; it does nothing when the
     * fragment is detached.
     */
    private void openContentsByMiniBrowser(String url) {
        // open minibrowser with the given url
        if (!isAdded()) {
            return;
        }
        Intent dIntent = MiniBrowserActivity.Companion.getDataIntent(getActivity().getApplicationContext(),
                url, false);
        dIntent.setAction(Intent.ACTION_VIEW);
        dIntent.putExtra("USE_FINISH_ANIMATION", true);
        dIntent.putExtra("FINISH_ENTER_ANIMATION_ID", 0);
        dIntent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_out_to_bottom);
        startActivity(dIntent);
    }

    /**
     * The first level is the page header for the listed entry points and the news section label
     * otherwise; notification pages use the notification label as category and section.
     * Collections log as Play_Video and the rest as article_content_read.
     */
    private void logYI13NPageView() {
        if (currentPosition >= contentPagerAdapter.getCount() || currentPosition <= -1)
            return;

        String firstLevel;
        Content content = contentPagerAdapter.getContent(currentPosition);

        switch (pageType) {
            case PAGE_TYPE_RELEVANT:
            case PAGE_TYPE_VIEW_ALSO_VIEW:
            case PAGE_TYPE_HOMETAB_DIGEST:
            case PAGE_TYPE_NOTIFICATION:
            case PAGE_TYPE_DEEPLINK:
            case PAGE_TYPE_BREAKING:
                firstLevel = header;
                break;
            default:
                firstLevel = getString(R.string.feed_section_news);
                break;
        }

        Fragment currentPage = getPage(currentPosition);
        String category;
        String section;
        if(pageType == PAGE_TYPE_NOTIFICATION){
            category = getString(R.string.section_notification);
            section = getString(R.string.section_notification);
        }else{
            category = getCategoryDisplayName();
            section = getCategoryDisplayName();
        }
        if (currentPage != null) {
            if (currentPage instanceof PageViewLogOverride) {
                ((PageViewLogOverride) currentPage).logYI13NPageView(firstLevel, section);
            }
            else {
                if (content.isCollection()) {
                    Yi13nUtils.logContentPageView(spaceId, "Play_Video", firstLevel, getCategoryDisplayName(), content);
                }
                else if(pageType == PAGE_TYPE_NOTIFICATION){
                    Yi13nUtils.logContentPageView(spaceId, "article_content_read", firstLevel, category, content);
                }
                else {
                    Yi13nUtils.logContentPageView(spaceId, "article_content_read", firstLevel, section, content);
                }
            }
            if (isScrolling) {
                Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                Yi13nUtils.logEvent("article_nav", true, eventParams);
            }
        }
    }

    /**
     * Logs a ScreenView event for the article detail screen.
     */
    private void logYI13NScreenView() {
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.put("screen_name", "Article_Detail");
        Yi13nUtils.logEvent(spaceId, new Yi13nUtils.EventLog("ScreenView", true, eventParams));
    }

    private void recordContentRead(final Content content) {
    }

    /**
     * Returns null for an empty adapter or an out-of-range position, so callers may pass -1 or a
     * stale index; otherwise the page comes from instantiateItem on the pager adapter.
     */
    @Nullable
    private Fragment getPage(int position) {
        if (contentPagerAdapter == null) {
            return null;
        }
        int count = contentPagerAdapter.getCount();
        return (count <= 0 || position < 0 || position >= count) ? null
                : (Fragment) contentPagerAdapter.instantiateItem(contentViewPager, position);
    }

    /**
     * The comment count is shown in compact form when positive, and cleared for zero or less;
     * before the action bar exists the call does nothing.
     */
    @Override
    public void setCommentsCount(int commentsCount) {
        if (tvCommentCount == null)
            return;

        if (commentsCount > 0) {
            tvCommentCount.setText(FollowCountConverter.getStringOfCount(commentsCount));
        }
        else {
            tvCommentCount.setText("");
        }
    }

    /**
     * Ignored until initActionBar has found the wrapper view; the shadow is hidden and shown
     * together with the bar.
     */
    @Override
    public void setActionBarHide(boolean hide) {
        if (vActionBarWrapper != null) {
            if (hide) {
                vActionBarWrapper.setVisibility(View.GONE);
                vActionBarShadow.setVisibility(View.GONE);
            } else {
                vActionBarWrapper.setVisibility(View.VISIBLE);
                vActionBarShadow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shown through the child fragment manager; a show after state save throws
     * IllegalStateException, which is only printed.
     */
    private void showFontSizeDialog() {
        DialogFragment dialog = FontSizeDialogFragment.getInstance();
        try {
            dialog.show(getChildFragmentManager(), "FontSizeDialogFragment");
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setFontSize, it reaches only the current page and its two neighbours.
     */
    private void handleArticleCommentModuleSettingsChanged(){
        if (contentPagerAdapter.getCount() == 0) {
            return;
        }
        Fragment fragment = getPage(currentPosition);
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).notifyCommentModuleSettingsChanged();
        }

        if (currentPosition - 1 >= 0) {
            fragment = getPage(currentPosition - 1);
            if (fragment instanceof ContentFragment)
                ((ContentFragment) fragment).notifyCommentModuleSettingsChanged();
        }

        if (list != null && currentPosition + 1 < list.size()) {
            fragment = getPage(currentPosition + 1);
            if (fragment instanceof ContentFragment)
                ((ContentFragment) fragment).notifyCommentModuleSettingsChanged();
        }
    }

    /**
     * Callback stub from pip.
     */
    public static class ContentVideoPipCallbackStub extends VideoPipCallbackStub {
        /**
         * Tracks where the video is: in its original page, in picture-in-picture, or closed by a
         * swipe; onTargetViewReleased tears down only after a close.
         */
        private static final int STATUS_ORIGINAL = 0;
        private static final int STATUS_PIP = 1;
        private static final int STATUS_CLOSED = 2;

        private FragmentManager manager;
        private Content content;
        private Category category;
        private Activity activity;
        private Fragment host;
        private int status = STATUS_ORIGINAL;

        /**
         * The host must be attached, since its activity supplies the fragment manager and the
         * activity kept for relaunching.
         */
        public ContentVideoPipCallbackStub(String cId, Fragment host,
                                           Content content, Category category) {
            super(cId);
            this.manager = host.getActivity().getSupportFragmentManager();
            this.content = content;
            this.category = category;
            this.activity = host.getActivity();
            this.host = host;
        }

        /**
         * Resets page information.
         */
        public void init(Fragment host, Content content, Category category) {
            this.manager = host.getActivity().getSupportFragmentManager();
            this.content = content;
            this.category = category;
            this.activity = host.getActivity();
            this.host = host;
        }

        @Override
        public void onStartToMinimize() {
            // Repeated minimize calls while already in PIP do nothing.
            super.onStartToMinimize();
            if (status == STATUS_PIP) {
                return;
            }
            // Hides the parent fragment's view, then pops the parent's back stack immediately so
            // the article closes while the video shrinks; without a parent, the stored activity
            // manager is popped instead.
            if (this.host.getParentFragment() != null && this.host.getParentFragment().getFragmentManager() != null) {
                try {
                    this.host.getParentFragment().getView().setVisibility(View.GONE);
                    this.host.getParentFragment().getFragmentManager().popBackStackImmediate();
                }
                catch (IllegalStateException e) {
                    // Swallow.
                }
            }
            else if (this.manager != null) {
                try {

                    try {
                        if (this.host.getParentFragment() != null && this.host.getParentFragment().getView() != null) {
                            this.host.getParentFragment().getView().setVisibility(View.GONE);
                        }
                        manager.popBackStackImmediate();
                    }
                    catch (IllegalStateException e) {
                        // Swallow.
                    }
                }
                catch (NullPointerException e) {
                    // Swallow.
                }
            }
            status = STATUS_PIP;
        }

        @Override
        public void onStartToMaximize() {
            super.onStartToMaximize();
            // Reopens the content as a PIP-type page through launchForContentPip when the stored
            // activity is a MainActivityController.
            if (activity instanceof MainActivityController) {
                ArrayList<Content> list = new ArrayList<>();
                list.add(content);
                ContentControlFragment.launchForContentPip(content.getUuid(), category, content, manager, (MainActivityController) activity);
            }
            status = STATUS_ORIGINAL;
        }

        @Override
        public void onClosedToLeft() {
            super.onClosedToLeft();
            // Closing only stops PIP and marks the status; teardown waits for
            // onTargetViewReleased.
            status = STATUS_CLOSED;
            if (getVideoManager() != null) {
                getVideoManager().stopPip();
            }
        }

        @Override
        public void onClosedToRight() {
            super.onClosedToRight();
            status = STATUS_CLOSED;
            if (getVideoManager() != null) {
                getVideoManager().stopPip();
            }
        }

        @Override
        public void onMaximized() {
            super.onMaximized();
            // Back at full size, PIP stops and fullscreen controls are re-enabled.
            if (getVideoManager() != null) {
                getVideoManager().stopPip();
                getVideoManager().enableFullscreenControl(true);
            }
            status = STATUS_ORIGINAL;
        }

        @Override
        public void onMinimized() {
            super.onMinimized();
            // Registers this stub in the static field so a later page can fetch it through
            // getContentVideoPipCallbackStub.
            ContentControlFragment.setContentVideoPipCallbackStub(this);
        }

        @Override
        public void onTargetViewHooked() {
            super.onTargetViewHooked();
            // While docked in PIP, player controls are disabled and the return position is set to
            // the start.
            ContentVideoManager videoManager = getVideoManager();
            if (videoManager != null) {
                videoManager.enablePlayerControls(false);
                videoManager.setPipReturnPositionType(PipManager.POSITION_START);
            }
        }

        @Override
        public void onTargetViewReleased(boolean missing) {
            super.onTargetViewReleased(missing);
            if (getVideoManager() != null) {
                getVideoManager().enablePlayerControls(true);
                // After a close the video is paused and unbound, and the stub drops its
                // references.
                if (status == STATUS_CLOSED) {
                    getVideoManager().pauseVideo();
                    getVideoManager().unbindVideoContainer();
                    clear();
                }
            }
        }

        /**
         * Drops the fragment, activity and content references and clears the static stub, so the
         * closed video's page and activity are not kept alive.
         */
        private void clear() {
            manager = null;
            content = null;
            category = null;
            activity = null;
            host = null;
            setContentVideoPipCallbackStub(null);
        }

        @Override
        public void transferVideoToTempRoot(ViewGroup tempRoot) {
            super.transferVideoToTempRoot(tempRoot);
        }

    }
}
