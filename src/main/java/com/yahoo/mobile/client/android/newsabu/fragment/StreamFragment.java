package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.internal.AdParams;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.adapter.ContentItemsAdapter;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.StreamFragmentController;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessor;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessorFactory;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.LiveScheduleFragment;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.newsabu.io.processor.BookmarksProcessor;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.FeedSections;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveTodayWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SmartTop;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SubCategoryList;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.view.CardRowView;
import com.yahoo.mobile.client.android.newsabu.view.FooterView;
import com.yahoo.mobile.client.android.newsabu.view.NewStoriesNotificationView;
import com.yahoo.mobile.client.android.newsabu.view.streamheader.StreamHeaderLayout;
import com.yahoo.mobile.common.util.CampaignLiveChat;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.PerformanceUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.StreamStyleManager;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.ActionBarOptionView;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;
import com.yahoo.mobile.common.views.fuji.FujiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides its own list scroll callbacks, the fragment answers page callbacks from its controller
 * (PageStateListener and IStreamControl), connectivity changes, the stream-style option of the
 * sub-category action bar, save-button clicks from card rows and video callbacks. The
 * IStreamControl scroll methods simply forward to the PageStateListener ones.
 */
public class StreamFragment extends Fragment implements AbsListView.OnScrollListener,
        PageStateListener, ConnectivityUtil.ConnectivityListener,
        ActionBarOptionView.OptionCallback, CardRowView.OnSaveButtonClickListener,
        IStreamControl, IvideoAutoPlayControl {
    private static final String TAG = "StreamFragment";

    /**
     * Number of items asked for by every refresh call in this class: polling, pull-to-refresh,
     * onResume and the public refreshStream().
     */
    public static final int NUM_ITEMS_TO_REFRESH_STREAM = 25;
    private static final int NUM_ITEMS_TO_REFRESH_FOCUS_STREAM = 60;
    /**
     * How many not-yet-loaded ids are taken from the feed for each paging request made in
     * onScroll.
     */
    public static final int NUM_ITEMS_TO_INFLATE = 10;
    /**
     * Delay between polls: 300000 ms is five minutes. onResume also compares the time since the
     * last fetch against this value.
     */
    public static final long POLLING_FREQUENCY_MILI_SECOND = 300000;
    private static final long REFRESH_INTERVAL_MILI_SECOND = 14400000;
    /**
     * Paging back-off after a failure starts at 200 ms and doubles with each further failure up to
     * 20000 ms: 200, 400, 800, ..., 12800, then 20000 instead of 25600.
     */
    private static final long INITIAL_WAIT_TIME_ON_FAILURE = 200;
    private static final long MAX_WAIT_TIME_ON_FAILURE = 20000;

    /**
     * Bundle keys shared by create, createForSubCategory, onSaveInstanceState and onCreate;
     * KEY_CATEGORY and KEY_PARENT_CATEGORY are read from both the saved state and the fragment
     * arguments.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PARENT_CATEGORY = "parent_category";
    private static final String KEY_POSITION = "position";
    private static final String KEY_FEED = "newsfeed";
    private static final String KEY_SMART_TOP = "smart_top";
    private static final String KEY_WIDGETS_FOR_SMART_TOP = "widget_smart_top";
    private static final String KEY_WIDGETS_FOR_SHORTCUT = "widget_shortcut";
    private static final String KEY_WIDGETS_FOR_MIDDLE = "widget_middle";
    private static final String KEY_WIDGETS_FOR_STREAM = "widget_stream";
    private static final String KEY_SUBCATEGORY_LIST = "subcategory_list";

    /**
     * Paging starts once the last visible row is within this many rows of the end of the list;
     * header and footer rows count toward the total.
     */
    private static final int NUM_ITEMS_LEFT_TO_TRIGGER_INFLATE = 10;

    /**
     * Process-wide section tracker; handleContentClicked records this stream's display name as the
     * current section before opening a content page.
     */
    private FeedSections mFeedSections = FeedSections.getInstance();

    private FujiSwipeRefreshLayout refreshLayout = null;
    private FooterView footerView = null;
    private NewStoriesNotificationView newStoriesNotificationView = null;
    private ImageButton goTopButton = null;
    private StreamHeaderLayout headerView = null;
    private HeaderListener headerListener = null;

    /**
     * Direction flags for the go-to-top button. scrollingUp means the first visible index fell, so
     * the user is moving back toward the top. previousScrollingUp starts true, so the first scroll
     * that is not upward runs the fade-out branch and hides the button.
     */
    private boolean scrollingUp = false;
    private boolean previousScrollingUp = true;

    /**
     * Used by hideOrShowActionBar: the header is translated only when two consecutive scroll
     * deltas share a sign. Starting at 1 lets the very first downward move translate straight
     * away.
     */
    private int previousDeltaY = 1;
    private int previousY;

    /**
     * Row heights keyed by adapter position, filled by getScroll as rows become the first visible
     * one and cleared whenever the stream content is replaced, because positions then refer to
     * different rows.
     */
    private Map<Integer, Integer> listViewItemHeights = new HashMap<Integer, Integer>();

    private StreamFragmentController streamFragmentController;

    /**
     * The category whose broadcasts this fragment accepts, set by setCategory before creation or
     * restored in onCreate. parentCategory is non-null only for sub-category streams, which is
     * exactly what isSubCategory tests.
     */
    private Category category;
    private Category parentCategory;

    /**
     * Header data, filled from the cache by CacheLoadRunnable, from the related-content broadcast
     * or from saved state, and handed to the header together in updateHeaderView. streamWidgets
     * also go into the adapter as in-stream widgets.
     */
    private SmartTop smartTop;
    private ArrayList<WidgetItem> smartTopWidgets;
    private ArrayList<WidgetItem> shortcutWidgets;
    private ArrayList<WidgetItem> middleWidgets;
    private ArrayList<WidgetItem> streamWidgets;
    private SubCategoryList subCategoryList;

    /**
     * elapsedRealtime of the last successful refresh or new-stories result; 0 means no fetch yet,
     * in which case onResume schedules no poll.
     */
    private long lastFetchDataTime = 0;
    /**
     * Wall-clock time sent with each refresh request; the public refreshStream() reuses the last
     * value instead of taking a new one.
     */
    private long refreshStreamTimestamp;

    private ListView listView;
    /**
     * previousFirstVisibleItem is compared with the new first index in onScroll to get the
     * direction; currentFirstVisibleItem tells onScrollStateChanged whether the list is at the top
     * when scrolling stops.
     */
    private int previousFirstVisibleItem = 0;
    private long previousEventTime = 0;
    private int currentFirstVisibleItem = 0;

    /**
     * Centered spinner created only for sub-category streams and removed by the first data or
     * network error.
     */
    private ImageView emptyLoadingView;
    private FujiProgressDrawable emptyLoadingProgress;

    private ConfigManager.Config config;

    private ContentItemsAdapter contentItemsAdapter;

    /**
     * Paging state. isInflating blocks new paging requests and video selection while a request is
     * out. lastFailureTimestamp, an elapsedRealtime value, and waitTimeOnFailure define the
     * back-off window that shouldSkipInflation checks.
     */
    private volatile boolean isInflating = false;
    private volatile long lastFailureTimestamp = 0;
    private volatile long waitTimeOnFailure = 0;

    /**
     * Non-null from onCreateView, when no feed exists yet, until onDestroyView, which clears it so
     * a background load stops writing into this fragment.
     */
    private CacheLoadRunnable cacheLoadRunnable;

    private final StreamProviderHelper streamProvider = ContentProviderFactory.getContentProvider();
    private final StreamController streamController =
            StreamControllerFactory.getStreamController();

    private int position = 0; //position in STREAM_CONTROL

    private NewsFeed newsFeed;
    /**
     * Handler bound to the looper of the thread that constructs the fragment, used for polling,
     * the delayed video choice and PriorityHandler ordering. mIsCurrent is true while this stream
     * is the visible page, and header live video only auto-plays then.
     */
    private PriorityHandler mHandler = new PriorityHandler();
    private boolean mIsCurrent = false;

    /**
     * videoPlayView is the card row last chosen to auto-play; it is paused on page-out, on pause
     * and before a content page opens. isVideoInWindow is set true in onCreateView and then
     * follows onWindowStateChanged; while false, refresh, new-stories and paging results are not
     * applied.
     */
    private View videoPlayView;
    private boolean isVideoInWindow;

    /**
     * Periodic refresh that requests the stream and its related header data. It does not
     * reschedule itself: the success, error and new-stories receivers post it again five minutes
     * later, and onStop removes it.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStreamTimestamp = System.currentTimeMillis();
            // Passes false as the third argument, where pull-to-refresh, onResume and
            // refreshStream() pass true.
            streamController.startRefreshStream(category,
                    NUM_ITEMS_TO_REFRESH_STREAM, false, refreshStreamTimestamp);

            streamController.fetchStreamRelated(category);
        }
    };

    private BookmarkStateCallback bookmarkStateCallback;
    private ContentVideoManager videoManager;

    /**
     * Handler that can hold runnables back until no message of a given type is queued. postAfter
     * posts at once if none is pending and otherwise parks the pair. Parked runnables only move
     * when some message is dispatched, and removePendingRunnables drops them without running them.
     */
    public static class PriorityHandler extends Handler {
        public static final int MSG_LIST_ANIMATING = 1;

        private List<Pair<Integer, Runnable>> waitingQueue = new ArrayList<>();

        @Override
        public void dispatchMessage(Message msg) {
            // Runs before the message itself is handled. With two MSG_LIST_ANIMATING messages
            // queued, dispatching the first still finds the second pending, so nothing is
            // released; dispatching the second finds none left and posts the parked runnable.
            Iterator<Pair<Integer, Runnable>> itor = waitingQueue.iterator();
            while (itor.hasNext()) {
                Pair<Integer, Runnable> pair = itor.next();
                if (!hasMessages(pair.first)) {
                    post(pair.second);
                    itor.remove();
                }
            }
            super.dispatchMessage(msg);
        }

        public void postAfter(int msg, Runnable runnable) {
            if (!hasMessages(msg)) {
                post(runnable);
            } else {
                // The pair keeps the message type as first and the runnable as second, the order
                // dispatchMessage reads them back in.
                waitingQueue.add(new Pair(msg, runnable));
            }
        }

        public void removePendingRunnables() {
            waitingQueue.clear();
        }
    }

    /**
     * Result of a full refresh. It is applied only for this fragment's category and only while
     * isVideoInWindow is true: the feed is replaced, any pending poll is removed before a new one
     * is posted five minutes out so just one stays queued, the fetch time is recorded and bookmark
     * flags are queried for the new contents.
     */
    private BroadcastReceiver refreshStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Category cat = intent.getParcelableExtra("key_category_obj");
            // Every registered stream fragment receives the same broadcast, so the category id
            // comparison is what keeps results for other streams out.
            if (isVideoInWindow && category != null && category.getId().equals(cat.getId())) {
                newsFeed = intent.getParcelableExtra("key_content");
                refreshStream(newsFeed.getContents(), false);
                mHandler.removeCallbacks(pollingRunnable);
                mHandler.postDelayed(pollingRunnable, POLLING_FREQUENCY_MILI_SECOND);
                lastFetchDataTime = SystemClock.elapsedRealtime();

                BookmarksProcessor.fillBookmarkState(context, newsFeed.getContents(), bookmarkStateCallback);
            }
        }
    };

    /**
     * Refresh failure for this category: onNetworkError stops the spinners, and the next poll is
     * still scheduled, so polling continues after errors. Unlike the success path it does not
     * check isVideoInWindow.
     */
    private BroadcastReceiver refreshStreamErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Category cat = intent.getParcelableExtra("key_category_obj");

            if (category != null && category.getId().equals(cat.getId())) {
                onNetworkError(cat.getDisplayName());
                mHandler.removeCallbacks(pollingRunnable);
                mHandler.postDelayed(pollingRunnable, POLLING_FREQUENCY_MILI_SECOND);
            }
        }
    };

    /**
     * New-stories result from a poll, applied only when a feed already exists to merge into. The
     * local variable shadows the field, so the stored feed is what the incoming one is compared
     * with inside checkForNewStories.
     */
    private BroadcastReceiver newStoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Category cat = intent.getParcelableExtra("key_category_obj");

            if (isVideoInWindow && category != null && category.getId().equals(cat.getId())
                 && newsFeed != null) {
                NewsFeed newsFeed = intent.getParcelableExtra("key_content");
                checkForNewStories(newsFeed);
                lastFetchDataTime = SystemClock.elapsedRealtime();
                mHandler.postDelayed(pollingRunnable, POLLING_FREQUENCY_MILI_SECOND);
            }
        }
    };

    /**
     * Paging result. The category arrives here as a string id rather than a Category. While in
     * window, ids that failed to load are removed from the feed before the loaded contents are
     * appended; otherwise the contents are discarded and only the footer and isInflating are
     * reset, so paging is not left blocked.
     */
    private BroadcastReceiver pagingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String catId = intent.getStringExtra("key_category_id");
            if (isAdded() && category != null && category.getId().equals(catId) && newsFeed != null) {
                if (isVideoInWindow) {
                    List<Content> contents = intent.getParcelableArrayListExtra("key_content");
                    List<String> errorUuids = intent.getStringArrayListExtra("key_error_uuids");
                    if (errorUuids != null) {
                        for (String uuid : errorUuids) {
                            newsFeed.removeId(uuid);
                        }
                    }
                    if (contents != null) {
                        appendStreamList(contents);
                    }
                    BookmarksProcessor.fillBookmarkState(context, contents, bookmarkStateCallback);
                } else {
                    onContentInflateSucceess();
                }
            }
        }
    };

    /**
     * Paging failure for this category: clears the spinners and starts or extends the back-off
     * window.
     */
    private BroadcastReceiver inflationErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String catId = intent.getStringExtra("key_category_id");

            if (isAdded() && category != null && category.getId().equals(catId)) {
                receiveContentInflateFailure(category.getDisplayName());
            }
        }
    };


    /**
     * Related data (smart top, widgets and sub-categories) for this category. All six fields are
     * overwritten, so an extra missing from the intent clears that part of the header. The header
     * is rebuilt, in-stream widgets go to the adapter, and the cold-start fresh-content time is
     * logged once; later arrivals log as refresh times.
     */
    private BroadcastReceiver streamRelatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Category cat = intent.getParcelableExtra("key_category_obj");

            if (isAdded() && category != null && category.getId().equals(cat.getId())) {
                smartTop = intent.getParcelableExtra("key_smart_top_content_list");
                smartTopWidgets = intent.getParcelableArrayListExtra("key_widgets_for_smart_top");
                shortcutWidgets = intent.getParcelableArrayListExtra("key_widgets_for_shortcut");
                middleWidgets = intent.getParcelableArrayListExtra("key_widgets_for_middle");
                streamWidgets = intent.getParcelableArrayListExtra("key_widgets_for_stream");
                subCategoryList = intent.getParcelableExtra("key_sub_category_list");

                updateHeaderView();
                if(contentItemsAdapter != null){
                    contentItemsAdapter.setInStreamWidgets(streamWidgets);
                }

                if (smartTop != null && smartTop.getContents() != null) {
                    BookmarksProcessor.fillBookmarkState(
                            context, smartTop.getContents(), bookmarkStateCallback);
                }
                if (!PerformanceUtils.isColdStartFreshContentTimeLogged()) {
                    PerformanceUtils.logColdStartFreshContentTime();
                } else {
                    PerformanceUtils.logRefreshContentTime(cat.getDisplayName());
                }
            }
        }
    };

    /**
     * Only logs; header data from the cache or from an earlier result stays in place.
     */
    private BroadcastReceiver streamRelatedErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Category cat = intent.getParcelableExtra("key_category_obj");

            if (isAdded() && category != null && category.getId().equals(cat.getId())) {
                Log.e(TAG, "streamRelatedErrorReceiver onReceive");
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called when this stream becomes the visible page, directly or through onStreamScrolledIn. An
     * ad that has not loaded is reloaded. With the list at the top and a header live video, the
     * video plays when playback is allowed and picture-in-picture is off, and a live-today
     * impression is logged; otherwise, outside picture-in-picture, the best visible card video is
     * chosen.
     */
    @Override
    public void onPageScrolledIn() {
        mIsCurrent = true;
        if (contentItemsAdapter != null && !contentItemsAdapter.isADLoaded()) {
            contentItemsAdapter.reloadAD();
        }
        if (headerView != null) {
            videoManager = headerView.getLiveVideoManager();
            if (videoManager != null && listView != null &&
                    listView.getFirstVisiblePosition() == 0) {
                if (ConnectivityUtil.isLiveTodayPlay()&&!PipManager.getInstance(getActivity()).isInPip()) {
                    videoManager.playVideo();
                }
                logLiveTodayRead();
            }else if(!PipManager.getInstance(getActivity()).isInPip()){
                calculateVisibilityPercentOnScroll(listView, 0,
                        streamFragmentController.isHeaderHiding(),
                        streamFragmentController.getHeaderHeight());
            }
        }else if (!PipManager.getInstance(getActivity()).isInPip()) {
            calculateVisibilityPercentOnScroll(listView, 0,
                    streamFragmentController.isHeaderHiding(),
                    streamFragmentController.getHeaderHeight());
        }
    }

    /**
     * Leaving the page pauses both the header live video and the chosen card video; clearing
     * mIsCurrent stops later header video auto-play.
     */
    @Override
    public void onPageScrolledOut() {
        mIsCurrent = false;
        if(videoManager != null){
            videoManager.pauseVideo();
        }
        if (videoPlayView instanceof CardRowView) {
            ((CardRowView) videoPlayView).pauseVideo();
        }
    }

    /**
     * Called when the user comes back from a content page. positionInContentControl is the index
     * in the list given to ContentControlFragment and content is the item last shown there. The
     * list jumps to that item only if shouldScrollTo finds it off screen, and the action bar is
     * shown when the target is the top.
     */
    public void notifyReturnFromContentPage(
        int positionInContentControl, Content content) {

        if (headerView != null) {
            headerView.notifyReturnFromContentPage();
        }

        updateSaveState();

        int streamPosition = computeStreamPosition(positionInContentControl, content);
        if (shouldScrollTo(streamPosition)) {
            listView.requestFocusFromTouch();
            listView.setSelection(streamPosition);

            if (streamPosition == 0 && streamFragmentController != null) {
                streamFragmentController.showActionBar();
            }
        }
    }

    /**
     * Re-reads the saved flag on every visible card row, but only in card layout and only while a
     * user is signed in.
     */
    public void updateSaveState() {
        if (!contentItemsAdapter.isCardView()) {
            return;
        }

        if (!HomerunAccountManager.getInstance().isUserLoggedIn()) {
            return;
        }

        int childCount = listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            if (view instanceof CardRowView) {
                ((CardRowView) view).updateSaveState();
            }
        }
    }

    /**
     * Narrower variant used by BookmarkStateCallback: only visible card rows with a save button
     * whose uuid has a non-zero state in the query result are refreshed.
     */
    public void updateSaveState(@NonNull BookmarksProcessor.BookmarkQueryResult result) {
        if (!contentItemsAdapter.isCardView()) {
            return;
        }
        if (!HomerunAccountManager.getInstance().isUserLoggedIn()) {
            return;
        }
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            if (view instanceof CardRowView) {
                CardRowView cardRowView = (CardRowView) view;
                if (cardRowView.hasSaveButton()) {
                    if (result.getState(cardRowView.getContent().getUuid()) != 0) {
                        cardRowView.updateSaveState();
                    }
                }
            }
        }
    }

    /**
     * Returning false tells the row the click was not taken; that happens when openSignInScreen
     * returns true, before the content's saved flag changes. Otherwise the flag is set locally
     * first, the bookmark is added or removed through StreamController, and a save in a top-level
     * stream is also reported to the main activity.
     */
    @Override
    public boolean onSaveButtonClicked(Content content, boolean isActive, int position) {
        if (HomerunAccountManager.getInstance().openSignInScreen()) {
            return false;
        }

        content.setIsSaved(isActive);
        String uuid = content.getUuid();

        if (isActive) {
            streamController.addBookmark(uuid, content.getType());

            if (!isSubCategory()
                    && getActivity() instanceof MainActivityController) {
                ((MainActivityController) getActivity()).notifyUserSaveInStream();
            }
        } else {
            streamController.removeBookmark(uuid);
        }

        Yi13nUtils.logClickSaveBtnInStream(uuid, content.getType(), content.getTitle(),
                category.getDisplayName(), position);
        return true;
    }

    /**
     * The controller is the parent fragment when it implements StreamFragmentController, else the
     * activity; one of them must, because streamAttach is called on it without a null check.
     * Registration uses the position given to setCategory.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof StreamFragmentController) {
            streamFragmentController = (StreamFragmentController) getParentFragment();
        } else if (getActivity() instanceof StreamFragmentController) {
            streamFragmentController = (StreamFragmentController) getActivity();
        }

        streamFragmentController.streamAttach(this, position);

        bookmarkStateCallback = new BookmarkStateCallback(this);
    }

    /**
     * Unregisters from the controller at the same position and detaches the bookmark callback so a
     * late query result no longer reaches this fragment.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        streamFragmentController.streamDetach(position);
        if(bookmarkStateCallback != null) {
            bookmarkStateCallback.clear();
            bookmarkStateCallback = null;
        }
    }

    /**
     * Resolves the category. One already set by setCategory wins. Otherwise saved state is used
     * and, only when it holds a category, the feed and header data are restored as well; with no
     * saved state the arguments supply category and parent, and with neither the category whose
     * display name matches the current feed section is looked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigManager configManager = ConfigManager.getInstance(getActivity());
        config = configManager.getCurrentConfig();

        if (category == null) {
            Bundle bundle = savedInstanceState;

            if (bundle != null) {
                category = bundle.getParcelable(KEY_CATEGORY);
                position = bundle.getInt(KEY_POSITION);

                if (category != null) {
                    newsFeed = bundle.getParcelable(KEY_FEED);
                    parentCategory = bundle.getParcelable(KEY_PARENT_CATEGORY);

                    smartTop = bundle.getParcelable(KEY_SMART_TOP);
                    smartTopWidgets = bundle.getParcelableArrayList(KEY_WIDGETS_FOR_SMART_TOP);
                    shortcutWidgets = bundle.getParcelableArrayList(KEY_WIDGETS_FOR_SHORTCUT);
                    middleWidgets = bundle.getParcelableArrayList(KEY_WIDGETS_FOR_MIDDLE);
                    streamWidgets = bundle.getParcelableArrayList(KEY_WIDGETS_FOR_STREAM);
                    subCategoryList = bundle.getParcelable(KEY_SUBCATEGORY_LIST);
                }
            } else {
                bundle = getArguments();

                if (bundle != null) {
                    category = bundle.getParcelable(KEY_CATEGORY);
                    parentCategory = bundle.getParcelable(KEY_PARENT_CATEGORY);
                }

                if (category == null) {
                    FeedSections mFeedSections = FeedSections.getInstance();
                    String section = mFeedSections.getCurrentSection();
                    category = streamProvider.getCategoryByDisplayNameForStandard(section);
                }
            }
        }
    }

    /**
     * Builds the views in a fixed order: the adapter and header must exist before
     * initPullToRefreshListView, which adds the header and sets the adapter. Without a feed,
     * cached data loads synchronously when this category is the controller's current one, so the
     * visible page fills at once, and on a background thread otherwise; with a restored feed, rows
     * and header are rebuilt from memory.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_stream, container, false);

        goTopButton = (ImageButton) v.findViewById(R.id.gotop_button);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastScrollToTop(listView);
            }
        });

        boolean withSubCategoryTitleBar = isSubCategory();

        initContentItemsAdapter();
        initHeaderView();
        initPullToRefreshListView(v);
        initNewStoriesNotificationView(v);

        // Sub-category streams get their own action bar and loading spinner and ask the main
        // activity to hide its navigation; onDestroyView withdraws that request.
        if (withSubCategoryTitleBar) {
            initForSubCategory(v);
            initEmptyLoading(v);

            if (getActivity() instanceof MainActivityController) {
                MainActivityController activity = (MainActivityController) getActivity();
                activity.sendNavigationHideRequest(this);
            }
        }

        if (newsFeed == null) {
            cacheLoadRunnable = new CacheLoadRunnable(this);
            if (this.category.getId().equals(streamFragmentController.getCurrentCategoryId())) {
                cacheLoadRunnable.run();
            } else {
                cacheLoadRunnable.runAtBackground();
            }
        } else {
            refreshStream(newsFeed.getContents(), false);
            if (smartTop != null
                    || smartTopWidgets != null
                    || shortcutWidgets != null
                    || middleWidgets != null
                    || subCategoryList != null) {
                updateHeaderView();
            }
        }

        // Set once the views exist, so broadcast results can be applied from now on.
        isVideoInWindow = true;

        return v;
    }

    /**
     * Stops any cache load, removes the spinner, clears header and header listener, drops parked
     * and pending handler work, releases the live video container, withdraws the navigation-hide
     * request and detaches the adapter from the list last. Data fields are kept, so a recreated
     * view can rebuild from them in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cacheLoadRunnable != null) {
            cacheLoadRunnable.clear();
            cacheLoadRunnable = null;
        }

        removeEmptyLoading();

        if (headerView != null) {
            headerView.clear();
        }

        if (headerListener != null) {
            headerListener.clear();
        }

        mHandler.removePendingRunnables();
        mHandler.removeMessages(PriorityHandler.MSG_LIST_ANIMATING);
        if (videoManager != null) {
            videoManager.unbindVideoContainer();
            videoManager = null;
        }

        if (isSubCategory() && getActivity() instanceof MainActivityController) {
            MainActivityController activity = (MainActivityController) getActivity();
            activity.removeNavigationHideRequest(this);
        }

        if (contentItemsAdapter != null) {
            contentItemsAdapter.setOnSaveButtonClickListener(null);
            contentItemsAdapter.destroy();
        }
        videoPlayView = null;

        listView.setAdapter(null);
    }

    /**
     * Replaces any previous header. The fourth argument to StreamHeaderLayout.create is false for
     * the cardhome and popular categories and for sub-category streams, and the style argument is
     * 1 in open card view and 2 otherwise.
     */
    private void initHeaderView() {
        if (listView != null &&
                listView.getHeaderViewsCount() > 0 && headerView != null) {
            listView.removeHeaderView(headerView);
            headerView.clear();
            headerView = null;
        }

        if (headerListener == null) {
            headerListener = new HeaderListener();
        }

        boolean isExcludeCategory = (category.getId().equals("cardhome")
                || category.getId().equals("popular")
                || isSubCategory());

        headerView = StreamHeaderLayout.create(getActivity(), StreamStyleManager.isOpenCardView() ? 1 : 2,
                category.getId(), !isExcludeCategory, headerListener);
    }

    /**
     * Row colors come from the parent category for sub-category streams; a theme color of 0 counts
     * as unset and falls back to card_catalog_text. The item listener logs impressions by kind:
     * widgets, ads only when isYahooAd is true, and ordinary rows with their display position.
     */
    private void initContentItemsAdapter() {
        final FragmentActivity activity = getActivity();
        int themeColor = (isSubCategory() ? parentCategory : category).getThemeColor();

        if (themeColor == 0) {
            themeColor = ContextCompat.getColor(activity, R.color.card_catalog_text);
        }

        contentItemsAdapter = new ContentItemsAdapter(
                activity, R.id.content_list, category.getDisplayName(),
                themeColor, this, true);
        contentItemsAdapter.setConfig(config);
        contentItemsAdapter.setOnSaveButtonClickListener(this);

        if (headerListener == null) {
            headerListener = new HeaderListener();
        }

        contentItemsAdapter.setOnItemListener(new ContentItemsAdapter.OnItemListener() {
            @Override
            public void onItemShown(Content content, int displayPosition) {
                if ("widget".equals(content.getType())) {
                    Yi13nUtils.logShowInStreamWidget(SpaceID.getListSpaceId(), content.getUuid());
                } else if (content.isAd()) {
                    if (content.isYahooAd()) {
                        Yi13nUtils.logShowStreamAdItem(SpaceID.getListSpaceId(),
                                category.getDisplayName(), content.getAd());
                    }
                } else {
                    Yi13nUtils.logShowStreamItem(SpaceID.getListSpaceId(), displayPosition,
                            category.getDisplayName(), content);
                }
            }
        });
    }

    private void initNewStoriesNotificationView(View view) {
        newStoriesNotificationView = ((NewStoriesNotificationView) view.
                findViewById(R.id.new_stories_notification));

        newStoriesNotificationView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastScrollToTop(listView);
            }
        });
    }

    /**
     * Sets up view and adapter for the ListView.
     */
    private void initPullToRefreshListView(View v) {
        // The controller's header overlays the top of the list, so its height becomes the list's
        // top padding and is added to the refresh spinner's resting offset.
        int headerMaskHeight = streamFragmentController.getHeaderHeight();

        refreshLayout = (FujiSwipeRefreshLayout) v.findViewById(R.id.refresher);
        // Pull-to-refresh requests the stream and related data with a fresh timestamp, starts this
        // category's refresh timer and notifies the controller.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStreamTimestamp = System.currentTimeMillis();
                streamController.startRefreshStream(category,
                        NUM_ITEMS_TO_REFRESH_STREAM, true, refreshStreamTimestamp);
                PerformanceUtils.setRefreshStartTime(category.getDisplayName());
                streamController.fetchStreamRelated(category);
                streamFragmentController.onPullToRefresh();
            }
        });
        // The spinner starts one circle diameter above the top, out of sight, and comes to rest
        // below the overlaid header.
        refreshLayout.setProgressViewOffset(false, -refreshLayout.getProgressCircleDiameter(),
                getResources().getDimensionPixelSize
                        (R.dimen.stream_refresher_progress_offset_end) + headerMaskHeight);

        listView = (ListView) v.findViewById(R.id.content_list);
        listView.setPadding(0, headerMaskHeight, 0, 0);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        addHeaderView();
        listView.setAdapter(contentItemsAdapter);
        listView.setSelector(android.R.color.transparent);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks report list positions including header rows; subtracting the header count
                // gives the adapter position handleItemClicked expects. Example: with one header,
                // list position 3 is adapter item 2.
                int pos = position - listView.getHeaderViewsCount(); //calibrate position
                handleItemClicked(pos);
            }
        });

        // A row moving to the scrap heap saves its video state and unbinds the player, so a reused
        // row does not carry another item's playback.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof CardRowView) {
                    CardRowView cardRowView = (CardRowView) view;
                    cardRowView.saveVideoState();
                    cardRowView.unBindVideo();
                }
            }
        });

        // Created here but added to the list only on the first successful load or page, in
        // onContentInflateSucceess.
        footerView = new FooterView(getActivity());
    }

    /**
     * Also attaches the header listener to this fragment, so header callbacks are handled from the
     * moment the header is in the list.
     */
    private void addHeaderView() {
        if (headerListener != null) {
            headerListener.setup(this);
        }
        if (headerView != null) {
            listView.setHeaderDividersEnabled(false);
            listView.addHeaderView(headerView);
        }
    }

    /**
     * The root view is cast to ViewGroup and the spinner is added with RelativeLayout params that
     * center it, sized to the drawable's intrinsic size.
     */
    @SuppressWarnings("deprecation")
    private void initEmptyLoading(View v) {
        FragmentActivity activity = getActivity();
        emptyLoadingView = new ImageView(activity);
        emptyLoadingProgress = new FujiProgressDrawable(activity);

        emptyLoadingView.setImageDrawable(emptyLoadingProgress);
        emptyLoadingView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                emptyLoadingProgress.getIntrinsicWidth(),
                emptyLoadingProgress.getIntrinsicHeight());

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ViewGroup rl = (ViewGroup) v;
        rl.addView(emptyLoadingView, lp);

        emptyLoadingProgress.start();
    }

    /**
     * Does nothing once the spinner is gone, which lets every data and error path call it.
     */
    private void removeEmptyLoading() {
        if (emptyLoadingView != null && emptyLoadingProgress != null) {
            emptyLoadingProgress.stop();
            emptyLoadingProgress = null;

            ViewGroup rl = (ViewGroup) emptyLoadingView.getParent();
            rl.removeView(emptyLoadingView);
            emptyLoadingView = null;
        }
    }

    /**
     * Inflates the sub-category action bar stub, colors it with the parent category's navigation
     * gradient, routes its back button to the activity's back handling and offers the stream-style
     * option handled in onOptionClicked.
     */
    private void initForSubCategory(View v) {
        ViewStub actionBarStub = (ViewStub) v.findViewById(R.id.stubSubCategoryActionBar);
        View actionBarView = actionBarStub.inflate();
        View header_shadow = v.findViewById(R.id.action_bar_shadow);
        header_shadow.setVisibility(View.VISIBLE);
        FujiUiUtils.setHeaderColor(parentCategory.getNavigationBarStartColor(),
                parentCategory.getNavigationBarEndColor(), actionBarView);

        View.OnClickListener backListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        };
        actionBarView.findViewById(R.id.action_bar_back).setOnClickListener(backListener);

        ((TextView) actionBarView.findViewById(R.id.action_bar_title)).setText(category
                .getDisplayName());

        ((ActionBarOptionView) actionBarView.findViewById(R.id.menu_options))
                .setup(getContext(), new int[]{ActionBarOptionView.OPTION_STREAM_STYLE}, this);
    }

    /**
     * Ends a load or page: clears isInflating, adds the footer once, and shows its loader while
     * the feed reports more data, hiding it at the end.
     */
    private void onContentInflateSucceess() {
        isInflating = false;
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }

        if (newsFeed != null && newsFeed.hasMoreData()) {
            footerView.showLoader();
        } else {
            footerView.hide();
        }
    }

    private void onContentInflateStarting() {
        isInflating = true;
    }

    /**
     * Starts or doubles the back-off, capped at MAX_WAIT_TIME_ON_FAILURE. Example: after three
     * failures in a row the wait is 800 ms, and shouldSkipInflation blocks paging until 800 ms
     * after the third. The loader stays visible so the footer does not vanish during the wait.
     */
    private void onContentInflateFailure() {
        isInflating = false;
        lastFailureTimestamp = SystemClock.elapsedRealtime();

        if (waitTimeOnFailure == 0) {
            waitTimeOnFailure = INITIAL_WAIT_TIME_ON_FAILURE;
        } else {
            waitTimeOnFailure = Math.min(waitTimeOnFailure << 1, MAX_WAIT_TIME_ON_FAILURE);
        }

        if (footerView != null) {
            footerView.showLoader();
        }

        Log.d(TAG, String.format("Waiting %s milliseconds.", waitTimeOnFailure));
    }

    public void receiveContentInflateFailure(String categoryName) {
        onNetworkError(categoryName);
        onContentInflateFailure();
    }

    /**
     * Shared error handling: disables fresh-content timing for this run, removes the spinner,
     * stops the refresh indicator and resets the category's refresh timer.
     */
    private void onNetworkError(String categoryName) {
        PerformanceUtils.skipFreshContentTimeLogging();
        removeEmptyLoading();
        refreshLayout.setRefreshing(false);
        PerformanceUtils.resetRefreshStartTime(categoryName);
    }

    /**
     * True when a feed exists, no page is in flight, the back-off window has passed and the last
     * visible row is near the end. Example: 35 rows in the list, first visible 20 and 6 visible
     * gives 26 >= 35 - 10, so a page is requested.
     */
    private boolean shouldInflateContent(int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
        return newsFeed != null && !isInflating && !shouldSkipInflation()
                && firstVisibleItem + visibleItemCount >=
                totalItemCount - NUM_ITEMS_LEFT_TO_TRIGGER_INFLATE;
    }

    /**
     * Decides whether returning from a content page must move the list. -1, an unknown position,
     * never moves; 0 always does; position 1 moves when the header holds more than two children;
     * any other position moves only when it lies outside the visible range.
     */
    private boolean shouldScrollTo(int streamPosition) {
        if (streamPosition < 0) {
            return false;
        }

        if (streamPosition == 0) {
            return true;
        }

        //invisible header view
        if (streamPosition == 1 &&
                headerView != null && headerView.getChildCount() > 2) {
            return true;
        }

        //invisible item view
        return streamPosition < listView.getFirstVisiblePosition() ||
                streamPosition > listView.getLastVisiblePosition();
    }

    // Compute the back position no matter backing from live today or smart top.
    private int computeStreamPosition(int positionInContentControl, Content content) {
        // Returns 0 when the item came from the header: index 0 with a live-today widget (type 1)
        // of the same uuid, or otherwise an item found in the smart-top contents at an index
        // within their size. Else the adapter position plus header rows is returned, so adapter
        // position 4 with one header gives 5, and -1 when the item is not in the adapter.
        if (content != null) {
            NewsLog.d(TAG,
                    "computeStreamPosition - positionInContentControl = ["
                            + positionInContentControl + "], content = ["
                            + content.getTitle() + "]");
            int streamPosition;

            if (positionInContentControl == 0 && smartTopWidgets != null
                    && !smartTopWidgets.isEmpty()) {
                for (WidgetItem item : smartTopWidgets) {
                    if (1 == item.getWidgetType()) {
                        LiveTodayWidgetItem liveTodayWidgetItem = (LiveTodayWidgetItem) item;
                        if (content.getUuid().equals(liveTodayWidgetItem.getUuid())) {
                            NewsLog.d(TAG, "computeStreamPosition - back to LiveToday");
                            return 0;
                        }
                    }
                }
            } else if (smartTop != null) {
                List<Content> contents = smartTop.getContents();
                if ((contents != null
                        && positionInContentControl < contents.size())
                        && contents.contains(content)) {
                    NewsLog.d(TAG, "computeStreamPosition - back to SmartTop");
                    return 0;
                }
            }

            streamPosition = contentItemsAdapter.getContentPosition(content);
            if (streamPosition != -1) {
                streamPosition += listView.getHeaderViewsCount();
                NewsLog.d(TAG, "computeStreamPosition - back to " + streamPosition);
                return streamPosition;
            }
        }

        NewsLog.w(TAG, "computeStreamPosition - unknown back position");
        return -1;
    }

    /**
     * Shows the action bar first so the header is visible when the list reaches the top.
     */
    private void fastScrollToTop(ListView listView) {
        if (streamFragmentController != null) {
            streamFragmentController.showActionBar();
        }

        listView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Local broadcast action_data_loaded, sent after each non-empty stream refresh.
     */
    private void reportDataLoaded() {
        Intent intent = new Intent("action_data_loaded");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Merges a polled feed into the current one and prepends the new contents to the adapter. When
     * some were added and this stream's section is current, the banner shows their count and the
     * selection is pushed down by that count so the same rows stay on screen: first visible 5 with
     * 3 new gives setSelection(8). Bookmark flags are queried for new contents either way.
     */
    private void checkForNewStories(NewsFeed newStories) {
        List<Content> contents = newsFeed.checkForNewStories(newStories);
        contentItemsAdapter.prepend(contents);
        // Only show the notification when this stream's section is the current one.
        if (contents.size() > 0 && isAdded()) {
            // Padding by the overlaid header height places the banner below it.
            newStoriesNotificationView.setPadding(0, streamFragmentController.getHeaderHeight(), 0, 0);

            if (FeedSections.getInstance().getCurrentSection().equals(category.getDisplayName())) {
                newStoriesNotificationView.show(contents.size());
                int listViewFirstItem = listView.getFirstVisiblePosition();
                listView.setSelection(listViewFirstItem + contents.size());
            }

            BookmarksProcessor.fillBookmarkState(this.getContext(), contents, bookmarkStateCallback);
        }
    }

    /**
     * Replaces the adapter contents; does nothing when detached or when items are null or empty,
     * so an empty cache leaves the spinner in place. fomCache is true for cache loads, which skip
     * the delayed video choice.
     */
    private void refreshStream(List<Content> items, boolean fomCache) {
        if (isAdded() && items != null && items.size() > 0) {
            contentItemsAdapter.setAdTimestamp();
            contentItemsAdapter.refresh(items);

            // When the controller's header is hidden and this is the visible stream, the list is
            // scrolled by the header height after the next layout pass, once the new rows are laid
            // out; the listener removes itself so this happens once per refresh.
            if (streamFragmentController.isHeaderHiding() &&
                    category.getId().equals(streamFragmentController.getCurrentCategoryId())) {
                listView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int headerHeight =
                                        streamFragmentController.getHeaderHeight();
                                listView.smoothScrollBy(headerHeight, 0);

                                ViewTreeObserver obs = listView.getViewTreeObserver();
                                if (obs != null && obs.isAlive()) {
                                    obs.removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
            }

            refreshLayout.setRefreshing(false);
            removeEmptyLoading();

            // Timing ladder: the first refresh logs cold-start no-content and stale times, the
            // next logs cold-start fresh time, and later ones log the category's refresh time.
            if (!PerformanceUtils.isColdStartStaleTimeLogged()) {
                PerformanceUtils.logColdStartNoContentTime();
                PerformanceUtils.logColdStartStaleTime();
            } else if (!PerformanceUtils.isColdStartFreshContentTimeLogged()) {
                PerformanceUtils.logColdStartFreshContentTime();
            } else {
                PerformanceUtils.logRefreshContentTime(category.getDisplayName());
            }

            // Positions now refer to new rows, so cached heights no longer apply.
            listViewItemHeights.clear();

            reportDataLoaded();

            onContentInflateSucceess();

            if(!fomCache){
                triggerVideoViewcalculated();
            }
        }
    }

    /**
     * Approximates the list's scroll offset as the hidden part of the first visible row plus the
     * cached heights of all earlier rows. Rows never seen as first visible add 0, so after a jump
     * the value can be low. Example: rows 0 and 1 cached at 300 and 200, row 2 first visible with
     * top -50, gives 550.
     */
    private int getScroll() {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }

        int scrollY = -c.getTop();
        listViewItemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) {
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }

    /**
     * True while the last failure is more recent than the current wait; before any failure the
     * timestamp is 0 and paging is never skipped.
     */
    private boolean shouldSkipInflation() {
        return lastFailureTimestamp != 0
                && SystemClock.elapsedRealtime() - lastFailureTimestamp
                < waitTimeOnFailure;
    }

    /**
     * Logs a shown action for each live-today view in the header, at position 0.
     */
    private void logLiveTodayRead() {
        for (int index = 0; index < headerView.getChildCount(); index++) {
            if (headerView.getChildAt(index) instanceof StreamHeaderLayout.LiveTodayWidgetView) {
                StreamHeaderLayout.LiveTodayWidgetView view = (StreamHeaderLayout
                        .LiveTodayWidgetView)
                        headerView.getChildAt(index);
                Yi13nUtils.logSmartTopAction(SpaceID.getListSpaceId(), "live", category.getDisplayName(),
                        view.getUuid(), view.getTitle(), 0,"shown");
            }
        }
    }

    /**
     * Applies only to streams hosted in StreamControlFragment and only for its current category.
     * The offset from getScroll is reported on every call, but the header is translated by the
     * delta only when this and the previous delta share a sign, so one reversed event does not
     * move it. Example: deltas 10 then -4 skip the -4; a following -6 is applied. A zero delta
     * skips this and the next call.
     */
    private void hideOrShowActionBar() {
        if (!(getParentFragment() instanceof StreamControlFragment)) {
            return;
        }

        StreamControlFragment streamControlFragment = (StreamControlFragment) getParentFragment();
        if (!category.getId().equals(streamControlFragment.getCurrentCategoryId())) {
            return;
        }

        int scrollY = getScroll();
        streamControlFragment.notifyScroll(scrollY);
        int deltaY = scrollY - previousY;
        if (previousDeltaY * deltaY > 0) {
            streamControlFragment.setHeaderTranslation(deltaY);
        }
        previousDeltaY = deltaY;
        previousY = scrollY;
    }

    /**
     * Opens the url in MiniBrowserActivity from the hosting activity.
     */
    private void startMiniBrowser(String url) {
        Context context = getActivity();
        Intent intent = MiniBrowserActivity.getIntent(context, url);
        context.startActivity(intent);
    }

    /**
     * position is the adapter index with headers already removed; out-of-range values are ignored.
     * The content is opened first, then the click is logged by type, with a null type logged as a
     * plain stream item. Ads whose beacon should be handled also get a click notification carrying
     * the 1-based position.
     */
    public void handleItemClicked(int position) {
        if ((position < 0) || (position >= contentItemsAdapter.getCount())) {
            return;
        }

        Content content = contentItemsAdapter.getItem(position);
        handleContentClicked(content, false);

        String type = content.getType();
        if (type == null) {
            type = "";
        }

        switch (type) {
            case "widget":
                break;
            case "ad":
                if (ContentItemsAdapter.shouldHandleAdBeacon(content.getAd())) {
                    content.getAd().notifyClicked(AdParams.buildStreamImpression(position + 1));
                }
                Yi13nUtils.logClickAdStreamItem(SpaceID.getListSpaceId(),
                        category.getDisplayName(), content.getAd());
                break;
            case "outlink":
                Yi13nUtils.logClickOutLinkStreamItem(SpaceID.getListSpaceId(),
                        category.getDisplayName(), position, content);
                break;
            default:
                Yi13nUtils.logClickStreamItem(SpaceID.getListSpaceId(), category.getDisplayName(),
                        position, content);
                break;
        }
    }

    /**
     * Ads do nothing here. Out-links open the mini browser, unless they are a live-chat campaign
     * and the activity is the main activity, which handles them. Other non-widget items open
     * ContentControlFragment with a list made of the live-today item or the smart-top contents,
     * followed by the stream contents. The page transition is overridden for every non-ad click,
     * widgets included.
     */
    private void handleContentClicked(Content content, boolean isLiveTodayItem) {
        if (content.isAd()) {
            return;
        }

        if (content.isOutLink()) {
            if (CampaignLiveChat.isLiveChat(content)) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivityController) {
                    ((MainActivityController) activity).handleLiveChatCampaign(content, category);
                } else {
                    startMiniBrowser(content.getLink());
                }
            } else {
                startMiniBrowser(content.getLink());
            }
        } else if (!"widget".equals(content.getType())) {
            // Makes this stream's name the current section, the value checkForNewStories compares
            // against.
            mFeedSections.setCurrentSection(category.getDisplayName());

            MainActivityController mainActivityController =
                    getActivity() instanceof MainActivityController
                            ? (MainActivityController) getActivity() : null;
            // When nested, the parent fragment's manager is used; otherwise this fragment's own.
            FragmentManager fragmentManager;
            if (getParentFragment() != null) {
                fragmentManager = getParentFragment().getFragmentManager();
            } else {
                fragmentManager = getFragmentManager();
            }

            if (mainActivityController != null) {
                ArrayList<Content> streamContentList = new ArrayList<>();
                boolean hasLiveTodayWidget = false;

                // Only the first live-today widget (type 1) is used. When the click came from the
                // header on that same video, the clicked content object is reused; otherwise a
                // placeholder video content with duration --:-- is built from the widget.
                if (smartTopWidgets != null && !smartTopWidgets.isEmpty()) {
                    for (WidgetItem item : smartTopWidgets) {
                        if (1 == item.getWidgetType()) {
                            LiveTodayWidgetItem liveTodayWidgetItem = (LiveTodayWidgetItem) item;
                            Content liveTodayContent;
                            if (!isLiveTodayItem || !content.isVideo() ||
                                !liveTodayWidgetItem.getUuid().equals(content.getUuid())) {
                                liveTodayContent =
                                        new Content(liveTodayWidgetItem.getUuid(),
                                                liveTodayWidgetItem.getTitle(),
                                                "cavideo",
                                                liveTodayWidgetItem.getUrl());
                                liveTodayContent.setDuration("--:--");
                            } else {
                                liveTodayContent = content;
                            }
                            streamContentList.add(liveTodayContent);
                            hasLiveTodayWidget = true;
                            break;
                        }
                    }
                }

                // Smart-top items are added only without a live-today widget, so the header
                // contributes one source at most.
                if (!hasLiveTodayWidget && smartTop != null && !smartTop.isEmpty()) {
                    streamContentList.addAll(smartTop.getContents());
                }

                // The feed is preferred; adapter contents are the fallback when the feed is
                // missing or empty.
                if (newsFeed != null && !newsFeed.isEmpty()) {
                    streamContentList.addAll(newsFeed.getContents());
                } else {
                    List<Content> stream = contentItemsAdapter.getContents();
                    if (stream != null && !stream.isEmpty()) {
                        streamContentList.addAll(stream);
                    }
                }

                // All feed ids are passed along with the contents; the cast needs getIds to return
                // an ArrayList.
                ArrayList<String> contentUuids =
                        newsFeed != null ? (ArrayList<String>) newsFeed.getIds(Integer.MAX_VALUE) : null;

                // Sub-category pages take their colors from the parent category.
                final Category startColorParent;
                if (isSubCategory()) {
                    startColorParent = parentCategory;
                } else {
                    startColorParent = category;
                }

                // The chosen card video is paused before the content page opens.
                if (videoPlayView instanceof CardRowView) {
                    ((CardRowView) videoPlayView).pauseVideo();
                }


                ContentControlFragment.launchForStream(content, streamContentList, contentUuids,
                        (category != null ? category.getDisplayName() :
                                "") + getString(R.string.feed_section_news),
                        category, startColorParent.getNavigationBarStartColor(),
                        startColorParent.getNavigationBarEndColor(),
                        startColorParent.getThemeColor(),
                        fragmentManager, mainActivityController);
            }
            // When this manager's back stack empties and the fragment is nested, the listener
            // looks at the current fragment of each StreamControlFragment: if it is a stream
            // without a header, this fragment's card video resumes; if it has a header, that
            // header's live video plays when this list is at the top and playback is allowed.
            // Nothing plays in picture-in-picture, and the listener then unregisters itself.
            final FragmentManager fm = fragmentManager;

            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (fm.getBackStackEntryCount() == 0 && getParentFragment() != null &&
                            getParentFragment().getFragmentManager() != null) {
                        List<Fragment> fragments = getParentFragment().getFragmentManager().getFragments();
                        for(Fragment fragment : fragments){
                            if(fragment instanceof StreamControlFragment){
                                Fragment contentFragment = ((StreamControlFragment) fragment).getCurrentFragment();
                                if(contentFragment instanceof StreamFragment){
                                    StreamHeaderLayout header = ((StreamFragment)contentFragment).headerView;
                                    if (getActivity() != null && !PipManager.getInstance(getActivity()).isInPip()) {
                                        if(header == null){
                                            if (videoPlayView instanceof CardRowView) {
                                                ((CardRowView) videoPlayView).autoPlayVideo();
                                            }
                                        }else{
                                            videoManager = header.getLiveVideoManager();
                                            if(videoManager != null && listView != null &&
                                                    listView.getFirstVisiblePosition() == 0
                                                    && ConnectivityUtil.isLiveTodayPlay()) {
                                                videoManager.playVideo();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        fm.removeOnBackStackChangedListener(this);
                    }
                }
            });
        }

        getActivity().overridePendingTransition(R.anim.scale_small_to_full, R.anim.slide_left_out);
    }

    /**
     * Adds a page to both the feed and the adapter, then ends the paging state.
     */
    public void appendStreamList(List<Content> contents) {
        for (Content content : contents) {
            newsFeed.addContent(content);
        }

        contentItemsAdapter.append(contents);

        onContentInflateSucceess();
    }

    /**
     * Refreshes with the timestamp of the previous request rather than a new one.
     */
    public void refreshStream() {
        streamController.startRefreshStream(category, NUM_ITEMS_TO_REFRESH_STREAM, true,
                refreshStreamTimestamp);
        streamController.fetchStreamRelated(category);
    }

    /**
     * Applies a stream style to rows and header; card styles map to STYLE_CARD and anything else
     * to STYLE_NON_CARD.
     */
    public void updateLayout(int style) {
        if (contentItemsAdapter != null) {
            contentItemsAdapter.updateLayout(style);
        }

        if (headerView != null) {
            if (StreamStyleManager.isOpenCardView(style)) {
                headerView.setStyle(StreamHeaderLayout.STYLE_CARD);
            } else {
                headerView.setStyle(StreamHeaderLayout.STYLE_NON_CARD);
            }
        }
    }

    /**
     * The IStreamControl page callbacks forward to the PageStateListener ones, so both paths
     * behave the same.
     */
    @Override
    public void onStreamScrolledIn() {
        onPageScrolledIn();
    }

    @Override
    public void onStreamScrolledOut() {
        onPageScrolledOut();
    }

    @Override
    public void onStreamScrollStateChanged(int state) {
        onPageScrollStateChanged(state);
    }

    /**
     * A category set here before onCreate takes precedence over arguments and saved state;
     * position is also the key used with the controller in onAttach and onDetach.
     */
    public void setCategory(Category category, int position) {
        this.category = category;
        this.position = position;
    }

    @Override
    public void setStreamCategory(Category category, int position) {
        setCategory(category, position);
    }

    /**
     * Top-level stream: parentCategory stays null, so isSubCategory is false.
     */
    public static StreamFragment create(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CATEGORY, category);

        StreamFragment fragment = new StreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sub-category stream: the non-null parent enables the sub-category action bar, spinner and
     * parent colors.
     */
    public static StreamFragment createForSubCategory(Category category, Category parentCategory) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CATEGORY, category);
        args.putParcelable(KEY_PARENT_CATEGORY, parentCategory);

        StreamFragment fragment = new StreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receivers are registered here and removed in onPause, so results sent while paused are not
     * received; a fragment with no feed requests one. If a fetch happened before, the poll runs
     * now when more than five minutes have passed and is otherwise scheduled a full five minutes
     * out. Example: a fetch 7 minutes ago polls at once; one 2 minutes ago waits 5 more minutes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Yi13nUtils.setScreenName("Stream_List");
        registerReceivers();

        if (newsFeed == null) {
            refreshStreamTimestamp = System.currentTimeMillis();
            streamController.startRefreshStream(category, NUM_ITEMS_TO_REFRESH_STREAM, true,
                    refreshStreamTimestamp);
            streamController.fetchStreamRelated(category);
        }

        if (lastFetchDataTime > 0) {
            if (SystemClock.elapsedRealtime() - lastFetchDataTime > POLLING_FREQUENCY_MILI_SECOND) {
                pollingRunnable.run();
            } else {
                mHandler.postDelayed(pollingRunnable, POLLING_FREQUENCY_MILI_SECOND);
            }
        }

        ConnectivityUtil.addListener(this);
        mIsCurrent = true;

        if (headerView != null) {
            videoManager = headerView.getLiveVideoManager();
            // mIsCurrent was just set, so the header live video plays whenever the list is at the
            // top, playback is allowed and picture-in-picture is off.
            if (videoManager != null && mIsCurrent &&
                    listView.getFirstVisiblePosition() == 0) {
                if (ConnectivityUtil.isLiveTodayPlay()&& !PipManager.getInstance(getActivity()).isInPip()) {
                    videoManager.playVideo();
                }
                logLiveTodayRead();
            }
        }

        // Sub-category streams log a stream_displayed event with category name and layout on each
        // resume.
        if (isSubCategory()) {
            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("news_cat", category.getDisplayName());
            eventParams.addToStore("layout", Yi13nUtils.getLayoutType());

            Yi13nUtils.logEvent("stream_displayed",
                    SpaceID.getListSpaceId(), true, eventParams);
        }
        restoreVideoStatus();
    }

    /**
     * Pauses the header video and saves and pauses the chosen card before unregistering;
     * restoreVideoStatus in onResume starts the card again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(videoManager != null){
            videoManager.pauseVideo();
        }

        retainVideoStatus();
        ConnectivityUtil.removeListener(this);
        unregisterReceivers();
    }

    /**
     * One receiver per action, all through LocalBroadcastManager, so only broadcasts sent within
     * the process arrive; each receiver filters by category itself.
     */
    private void registerReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_SUCCESS");
        localBroadcastManager.registerReceiver(refreshStreamReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_FAILURE");
        localBroadcastManager.registerReceiver(refreshStreamErrorReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_SUCCESS");
        localBroadcastManager.registerReceiver(pagingReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_FAILURE");
        localBroadcastManager.registerReceiver(inflationErrorReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_NEW_STORIES_SUCCESS");
        localBroadcastManager.registerReceiver(newStoriesReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_SUCCESS");
        localBroadcastManager.registerReceiver(streamRelatedReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_FAILURE");
        localBroadcastManager.registerReceiver(streamRelatedErrorReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                getActivity());
        localBroadcastManager.unregisterReceiver(refreshStreamReceiver);
        localBroadcastManager.unregisterReceiver(refreshStreamErrorReceiver);
        localBroadcastManager.unregisterReceiver(pagingReceiver);
        localBroadcastManager.unregisterReceiver(inflationErrorReceiver);
        localBroadcastManager.unregisterReceiver(newStoriesReceiver);
        localBroadcastManager.unregisterReceiver(streamRelatedReceiver);
        localBroadcastManager.unregisterReceiver(streamRelatedErrorReceiver);
    }

    /**
     * Saves the fields onCreate restores; KEY_POSITION keeps the controller slot.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CATEGORY, category);
        outState.putInt(KEY_POSITION, position);
        outState.putParcelable(KEY_FEED, newsFeed);
        outState.putParcelableArrayList(KEY_WIDGETS_FOR_SMART_TOP, smartTopWidgets);
        outState.putParcelableArrayList(KEY_WIDGETS_FOR_SHORTCUT, shortcutWidgets);
        outState.putParcelableArrayList(KEY_WIDGETS_FOR_MIDDLE, middleWidgets);
        outState.putParcelableArrayList(KEY_WIDGETS_FOR_STREAM, streamWidgets);
        outState.putParcelable(KEY_PARENT_CATEGORY, parentCategory);
        outState.putParcelable(KEY_SMART_TOP, smartTop);
        outState.putParcelable(KEY_SUBCATEGORY_LIST, subCategoryList);
    }

    /**
     * Runs for every scroll event. In order: derive the direction from the first visible index,
     * fade the go-to-top button in when upward scrolling starts and out when it stops, request the
     * next page when near the end, remember the index and update the header translation. An empty
     * adapter skips all of it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (contentItemsAdapter.isEmpty()) {
            return;
        }

        currentFirstVisibleItem = firstVisibleItem;

        if (previousFirstVisibleItem < firstVisibleItem) {
            scrollingUp = false;
        } else if (previousFirstVisibleItem >= firstVisibleItem) {
            // Reaching the very top, first row flush at 0, counts as not scrolling up, so the
            // button fades away there; an unchanged index elsewhere keeps the previous direction.
            if (firstVisibleItem == 0 && listView != null && listView.getChildAt(0) != null
                    && listView.getChildAt(0).getTop() == 0) {
                scrollingUp = false;
            } else if (previousFirstVisibleItem > firstVisibleItem) {
                scrollingUp = true;
            }
        }

        if (scrollingUp && !previousScrollingUp) {
            goTopButton.setVisibility(View.VISIBLE);
            goTopButton.clearAnimation();

            Context context = getContext();
            if (context != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein);
                goTopButton.startAnimation(animation);
            }
            previousScrollingUp = scrollingUp;
        } else if (!scrollingUp && previousScrollingUp) {
            goTopButton.clearAnimation();

            Context context = getContext();
            if (context != null) {
                final Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadeout);

                goTopButton.startAnimation(animation);
                // The button becomes GONE only when the fade-out ends, while fade-in makes it
                // visible before starting.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goTopButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            previousScrollingUp = scrollingUp;
        }

        if (shouldInflateContent(firstVisibleItem, visibleItemCount, totalItemCount)) {
            // Asks for up to NUM_ITEMS_TO_INFLATE ids; an empty list means nothing is left to
            // page, so no request is sent and isInflating stays false.
            List<String> uuids = newsFeed.getIds(NUM_ITEMS_TO_INFLATE);
            if (uuids.size() > 0) {
                footerView.showLoader();
                streamController.startInflateContents(category.getId(), uuids);
                onContentInflateStarting();
            }
        }
        previousFirstVisibleItem = firstVisibleItem;

        hideOrShowActionBar();
    }

    /**
     * Acts only when scrolling stops: hides the new-stories banner at the top, plays the header
     * live video at the top while current and pauses it elsewhere, and chooses a card video in
     * card layout.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (currentFirstVisibleItem == 0 && newStoriesNotificationView.isVisible()) {
                newStoriesNotificationView.hide();
            }
            if(headerView != null){
                if(listView.getFirstVisiblePosition() == 0) {
                    videoManager = headerView.getLiveVideoManager();
                    if (videoManager != null && mIsCurrent) {
                        if (ConnectivityUtil.isLiveTodayPlay() && !PipManager.getInstance(getActivity()).isInPip()) {
                            videoManager.playVideo();
                        }
                        logLiveTodayRead();
                    }
                }else if(videoManager != null){
                    videoManager.pauseVideo();
                }
            }

            if (contentItemsAdapter.isCardView()) {
                calculateVisibilityPercentOnScroll(view, scrollState,
                        streamFragmentController.isHeaderHiding(),
                        streamFragmentController.getHeaderHeight());
            }
        }
    }

    public StreamHeaderLayout getHeaderView() {
        return headerView;
    }


    @Override
    public void notifyConnectivityChanged() {
        if(videoManager != null && !ConnectivityUtil.isLiveTodayPlay()) {
            videoManager.pauseVideo();
        }
    }

    /**
     * Chooses one card video to auto-play once the list is idle; a pending delayed run is
     * cancelled first, and nothing happens while a page or bookmark query is in flight. Among
     * cards showing a video, or an isYahooAd ad with media type 1, the most visible one above 50
     * percent wins and later rows win ties: 60, 80, 80 picks the third. All others are paused;
     * with no winner all are paused and videoPlayView keeps its old value.
     */
    private void calculateVisibilityPercentOnScroll(
            AbsListView view, int scrollState,
            boolean isHeaderHiding, int headerHeight) {

        if (mHandler != null) {
            mHandler.removeCallbacks(VideoViewcalculatedRunnable);
        }

        if (isInflating) return;
        if (bookmarkStateCallback != null && bookmarkStateCallback.isRunning()) return;

        if (view == null) return;

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            int totalPercent = 0;
            CardRowView videoPlayItem = null;

            for (int index = 0; index < view.getChildCount(); index++) {
                if (view.getChildAt(index) instanceof CardRowView) {
                    CardRowView adCardRowView = (CardRowView) view.getChildAt(index);
                    int currentVisibilityPercent = adCardRowView.getVideoVisibilityPercents
                            (isHeaderHiding, headerHeight);

                    if (adCardRowView.getContent() != null
                            && (adCardRowView.getContent().isYahooAd()
                                    || adCardRowView.getContent().isVideo())) {

                        Content content = adCardRowView.getContent();
                        boolean isAd = content.getAd() != null
                                && content.getAd().getMediaType() == 1;

                        if (isAd || content.isVideo()) {
                            if (currentVisibilityPercent >= totalPercent
                                    && currentVisibilityPercent > 50) {
                                totalPercent = currentVisibilityPercent;
                                videoPlayItem = adCardRowView;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof CardRowView) {
                    CardRowView item = (CardRowView) view.getChildAt(i);
                    if (videoPlayItem != item) {
                        item.pauseVideo();
                    }
                }
            }

            if (videoPlayItem != null &&
                    !PipManager.getInstance(getActivity()).isInPip()) {
                // The winner becomes videoPlayView only outside picture-in-picture, so pause,
                // resume and page-out act on it later.
                videoPlayView = videoPlayItem;
                if (videoPlayView instanceof CardRowView) {
                    ((CardRowView) videoPlayView).autoPlayVideo();
                }
            }
        }
    }

    @Override
    public int getPositionInStreamControl() {
        return position;
    }

    /**
     * Video clicks use the same adapter position handling as list clicks.
     */
    @Override
    public void onClickVideoView(int position) {
        handleItemClicked(position);
    }

    /**
     * The parent category is set only by createForSubCategory arguments or saved state.
     */
    public boolean isSubCategory() {
        return parentCategory != null;
    }

    @Override
    public void onOptionClicked(int optionType, int styleIndex) {
        // OPTION_STREAM_STYLE is the only option registered in initForSubCategory. The controller
        // applies it to all streams when there is one.
        if (optionType == ActionBarOptionView.OPTION_STREAM_STYLE) {
            if(streamFragmentController != null){
                streamFragmentController.notifyStreamStyleChanged(styleIndex);
            }else {
                contentItemsAdapter.updateLayout(styleIndex);
            }
        }
    }

    @Override
    public void onWindowStateChanged(boolean isInWindow) {
        NewsLog.i(TAG, "onWindowStateChanged isWindow = " + isInWindow);
        isVideoInWindow = isInWindow;
    }

    /**
     * Stops polling; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(pollingRunnable);
    }

    @Override
    public Category getCategory(){
        return category;
    }

    /**
     * Delays the video choice by 200 ms. If this is triggered twice, the first run cancels the
     * other pending one, because calculateVisibilityPercentOnScroll removes this runnable at its
     * start.
     */
    @Override
    public void triggerVideoViewcalculated() {
        mHandler.postDelayed(VideoViewcalculatedRunnable, 200);
    }

    /**
     * Does nothing once the fragment is detached; uses the controller's current header state.
     */
    public Runnable VideoViewcalculatedRunnable = new Runnable() {
        @Override
        public void run() {
            if(isAdded()){
                calculateVisibilityPercentOnScroll(listView, 0,
                        streamFragmentController.isHeaderHiding(),
                        streamFragmentController.getHeaderHeight());
            }
        }
    };

    /**
     * Saving before pausing lets restoreVideoStatus resume the same card; restore is skipped in
     * picture-in-picture.
     */
    private void retainVideoStatus() {
        if (videoPlayView instanceof CardRowView) {
            CardRowView adCardRowView = (CardRowView) videoPlayView;
            adCardRowView.saveVideoState();
            adCardRowView.pauseVideo();
        }
    }
    private void restoreVideoStatus() {
        if (videoPlayView instanceof CardRowView && !PipManager.getInstance(getActivity()).isInPip()) {
            ((CardRowView) videoPlayView).autoPlayVideo();
        }
    }

    /**
     * Items with a null or empty url are ignored.
     */
    private void openMiniBrowser(ShortcutDataItem item, Activity activity) {
        if (item != null && item.getUrl() != null && !item.getUrl().isEmpty()) {
            Intent intent = MiniBrowserActivity.getIntent(activity, item.getUrl());
            activity.startActivity(intent);
        }
    }

    /**
     * Receives header callbacks. host is set in addHeaderView and cleared in onDestroyView, and
     * most callbacks do nothing while it is null or not added. As an inner class it can also read
     * the outer fragment's fields directly, as several callbacks do.
     */
    public class HeaderListener implements StreamHeaderLayout.Listener {
        private StreamFragment host;

        private HeaderListener() {
        }

        private void setup(StreamFragment host) {
            this.host = host;
        }

        private void clear() {
            this.host = null;
        }

        /**
         * Logs a smart-top impression with the keyword passed by the header.
         */
        @Override
        public void onSmartTopShown(Content content, int position, String keyWord) {
            if (host != null && host.isAdded()) {
                Yi13nUtils.logSmartTopAction(SpaceID.getListSpaceId(), content.getType(),
                        this.host.category.getDisplayName(),
                        content.getUuid(), content.getTitle(), position,keyWord);
            }
        }

        /**
         * Reads the smart-top position before opening the content, then logs the click with the
         * link for out-links and the uuid otherwise.
         */
        @Override
        public void onSmartTopContentClick(@NonNull Content content) {
            if (this.host != null && this.host.isAdded()) {
                int currentPosition =
                        StreamFragment.this.headerView.getSmartTopCurrentPosition();
                host.handleContentClicked(content, true);

                String link = "";

                if (content.isOutLink()) {
                    link = content.getLink();
                } else {
                    link = content.getUuid();
                }

                Yi13nUtils.logSmartTopClick(SpaceID.getListSpaceId(), content.getType(),
                        StreamFragment.this.category.getDisplayName(),
                        link, content.getTitle(), currentPosition);
            }
        }

        /**
         * Games without a url are ignored. The click is logged under the category id, or under the
         * parent id with -sub appended to the league for sub-category streams.
         */
        @Override
        public void onSportsGameClicked(SportsWidgetItem.Game game) {
            if (this.host != null && this.host.isAdded()) {
                String link = game.getUrl();

                if (!StringUtils.isEmpty(link)) {
                    host.startMiniBrowser(link);
                    if (!host.isSubCategory()) {
                        Yi13nUtils.logClickShortcutWidget(host.category.getId(), "", game.getLeague());
                    } else {
                        Yi13nUtils.logClickShortcutWidget(host.parentCategory.getId()
                                , "", game.getLeague() + "-sub");
                    }
                }
            }
        }

        /**
         * Navigation to the sub-category is left to the controller; the click is logged under the
         * current category first.
         */
        @Override
        public void onSubCategoryClicked(Category category) {
            if (this.host != null && this.host.isAdded()
                    && this.host.streamFragmentController != null) {
                if (this.host.category != null) {
                    Yi13nUtils.logClickSubCategory(SpaceID.getListSpaceId(),
                            this.host.category.getId());
                }
                this.host.streamFragmentController.onSubCategoryClicked(category);
            }
        }

        /**
         * Pauses the header video and opens a placeholder video content (type cavideo, duration
         * --:--) as a header click, so handleContentClicked can reuse it as the first list item
         * when it matches the live-today widget.
         */
        @Override
        public void onLiveTodayClick(String uuid, String title, String url) {
            if (this.host != null && this.host.isAdded()) {
                ContentVideoManager videoManager = this.host.headerView.getLiveVideoManager();
                if (videoManager != null) {
                    videoManager.pauseVideo();
                }

                Content content =
                        new Content(uuid, title, "cavideo", url);
                content.setDuration("--:--");

                host.handleContentClicked(content, true);

                Yi13nUtils.logSmartTopClick(SpaceID.getListSpaceId(), "live",
                        StreamFragment.this.category.getDisplayName(),
                        uuid, title, 0);
            }
        }

        /**
         * Adds a live schedule page for the given collection on the main activity's container,
         * with a back-stack entry and slide animations. commit throws IllegalStateException after
         * state is saved; that case is caught and nothing opens. Unlike most callbacks it does not
         * check host.
         */
        @Override
        public void onLiveScheduleClicked(String categoryId) {
            String title = getString(R.string.tv_category_live_preview);

            FragmentActivity activity = getActivity();
            if (!(activity instanceof MainActivityController)) {
                return;
            }

            FragmentManager fragmentManager = (getParentFragment() != null) ?
                    getParentFragment().getFragmentManager() : getFragmentManager();
            if (fragmentManager == null || title == null) {
                return;
            }


            LiveScheduleFragment liveScheduleFragment = new LiveScheduleFragment
                    .ArgsBuilder()
                    .collectionId(categoryId)
                    .enableActionBar(true)
                    .actionTitle(title)
                    .build();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
            try {
                transaction.addToBackStack(null);
                transaction.add(((MainActivityController) activity).getContainerID(),
                        liveScheduleFragment, "StreamFragment");
                transaction.commit();
            } catch(IllegalStateException e) {
                // Can not perform action
            }
        }

        /**
         * Opens a single-item content page for a preview video, with colors from this category
         * even in sub-category streams.
         */
        @Override
        public void onPreviewVideoClicked(Content content) {
            if (getActivity() instanceof MainActivityController) {
                MainActivityController mainActivityController =
                        (MainActivityController) getActivity();
                ArrayList<Content> contents = new ArrayList<>();
                contents.add(content);
                FragmentManager fragmentManager = (getParentFragment() != null) ?
                        getParentFragment().getFragmentManager() : getFragmentManager();

                ContentControlFragment.launchForStream(content, contents, null,
                        (category != null ?
                                        category.getDisplayName() : "")
                                + getString(R.string.feed_section_news),
                        category, category.getNavigationBarStartColor(),
                        category.getNavigationBarEndColor(),
                        category.getThemeColor(),
                        fragmentManager, mainActivityController);
            }
        }

        /**
         * Snackbar type 0 for a new reminder and 2 for a removed one.
         */
        @Override
        public void onReminderChanged(boolean hasSetReminder) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivityController) {
                MainActivityController controller = (MainActivityController) activity;
                if (hasSetReminder) {
                    controller.showSnackBar(0,
                            getString(R.string.snackbar_subscribe_live_schedule));
                } else {
                    controller.showSnackBar(2,
                            getString(R.string.snackbar_unsubscribe_live_schedule));
                }
            }
        }

        /**
         * A deep link from the view's ShortcutDataItem tag is tried first; type-based handling
         * runs when there is no tag, no deep link or no processor handled it. The click is logged
         * only when a tag item exists.
         */
        @Override
        public void onShortcutClick(String type, String data, View view) {
            if (this.host != null && this.host.isAdded() &&
                    this.host.getActivity() != null
                    ) {
                ShortcutDataItem shortcutDataItem = (ShortcutDataItem) view.getTag();

                if (shortcutDataItem == null
                    || shortcutDataItem.getDeeplink() == null
                    || !processDeeplink(shortcutDataItem.getDeeplink())
                    ) {
                    processByType(type, data, view);
                }

                if (host.category != null && shortcutDataItem != null) {
                    Yi13nUtils.logClickShortcutWidget(host.category.getId(), shortcutDataItem.getType(), shortcutDataItem.getId());
                }
            }
        }

        /**
         * The intent carries only the parsed link, without an action; false when no processor
         * matches or the activity is gone.
         */
        private boolean processDeeplink(String link) {

            Intent deeplinkIntent = new Intent();
            deeplinkIntent.setData(Uri.parse(link));
            DeeplinkProcessor dp = DeeplinkProcessorFactory.getProcessor(deeplinkIntent);
            boolean isDeeplinkHandled = false;
            if (dp != null && getActivity() != null) {
                isDeeplinkHandled = dp.goToTargetPage(getActivity());
            }

            return isDeeplinkHandled;
        }

        /**
         * Routes by shortcut type: tv switches bottom navigation to tab 2; everyday goes through
         * the controller found the same way onAttach finds it; link tries a deep-link processor,
         * then a category-host link on the parent StreamControlFragment, then the mini browser.
         * movies, sports, unknown types and links without a deep link open the item's url.
         */
        private void processByType(String type, String data, View view) {
            if (this.host != null && this.host.isAdded()) {
                FragmentActivity activity = this.host.getActivity();
                if (activity != null) {
                    ShortcutDataItem shortcutDataItem = (ShortcutDataItem) view.getTag();
                    if ("tv".equals(type)) {
                        if (activity instanceof MainActivityController) {
                            ((MainActivityController) activity)
                                    .setTabOfBottomNavigation(2);
                        }
                    } else if ("movies".equals(type)) {
                        openMiniBrowser(shortcutDataItem, activity);
                    } else if ("sports".equals(type)) {
                        openMiniBrowser(shortcutDataItem, activity);
                    } else if ("everyday".equals(type)) {
                        StreamFragmentController controller = null;

                        if (this.host.getParentFragment() instanceof StreamFragmentController) {
                            controller = (StreamFragmentController) this.host.getParentFragment();
                        } else if (this.host.getActivity() instanceof StreamFragmentController) {
                            controller = (StreamFragmentController) this.host.getActivity();
                        }

                        if (controller != null) {
                            controller.goToEveryDayHome(data);
                        }
                    } else if ("link".equals(type)) {
                        String deeplink = shortcutDataItem.getDeeplink();
                        if(!StringUtils.isEmpty(deeplink)) {

                            Uri link = Uri.parse(deeplink);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(link);
                            DeeplinkProcessor dp = DeeplinkProcessorFactory.getProcessor(intent);
                            if (dp != null) {
                                dp.goToTargetPage(activity);
                            } else if ("category".equals(link.getHost())) {
                                Fragment category = getParentFragment();
                                if (category instanceof StreamControlFragment) {
                                    ((StreamControlFragment) category).processCustomDeepLink(link);
                                }
                            } else {
                                openMiniBrowser(shortcutDataItem, activity);
                            }
                        }else
                         {
                             openMiniBrowser(shortcutDataItem, activity);
                         }
                    } else {
                        openMiniBrowser(shortcutDataItem, activity);
                    }
                }
            }
        }
    }

    /**
     * Static so it reaches the fragment only through host, which onDetach clears. isRunning is
     * true from init until a result comes back, and while true calculateVisibilityPercentOnScroll
     * skips the video choice. One instance serves every query, so the flag follows the latest init
     * and result.
     */
    public static class BookmarkStateCallback implements BookmarksProcessor.BookmarkStateCallback {
        private boolean isRunning = false;
        private StreamFragment host;

        private BookmarkStateCallback(StreamFragment host) {
            this.host = host;
        }

        public void clear() {
            host = null;
        }

        @Override
        public void init() {
            isRunning = true;
        }

        /**
         * The flag is cleared before the null check, so a null result still ends the running
         * state.
         */
        @Override
        public void onBookmarkResultFilled(@NonNull BookmarksProcessor.BookmarkQueryResult result) {
            isRunning = false;
            if(result == null) {
                return;
            }
            if (host != null && host.isAdded()) {
                host.updateSaveState(result);
            }
        }

        public boolean isRunning() {
            return isRunning;
        }
    }

    /**
     * Loads cached stream data for one category on the calling thread. The category id is copied
     * at construction; host and activity are volatile so that clear() from onDestroyView on the
     * main thread is seen by a background run, which checks them again after each blocking read.
     * Top-level categories also load smart top, sub-categories and the four widget groups, then
     * header and rows are updated on the main thread.
     */
    public static class CacheLoadRunnable implements Runnable {
        private volatile StreamFragment host;
        private volatile Activity activity;
        private String hostCategoryId;

        public CacheLoadRunnable(StreamFragment host) {
            this.host = host;
            this.activity = host.getActivity();
            this.hostCategoryId = host.category.getId();
        }

        public void clear() {
            host = null;
            activity = null;
        }

        @Override
        public void run() {
            if (host == null || activity == null) {
                return;
            }

            // The thread decides how the UI update is done: directly on the main thread, or posted
            // to it from a pool thread.
            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();

            final StreamProviderHelper streamProvider = ContentProviderFactory.getContentProvider();

            final List<Content> items = streamProvider.getStream(hostCategoryId);
            // Re-check after the read: the view may have been destroyed while the provider was
            // queried.
            if ((!isMainThread) && (host == null || activity == null)) {
                return;
            }

            try {
                // Sub-category streams keep their header data untouched.
                if (!host.isSubCategory()) {
                    List<Content> smartTopContents = streamProvider.
                            getSmartTopContents(hostCategoryId);
                    if (smartTopContents != null && !smartTopContents.isEmpty()) {
                        host.smartTop = new SmartTop(smartTopContents);
                    }

                    host.subCategoryList =
                            streamProvider.getSubCategoryList(hostCategoryId);
                    host.smartTopWidgets = streamProvider.getWidgets(
                            hostCategoryId, "smarttop");

                    host.shortcutWidgets = streamProvider.getWidgets(
                            hostCategoryId, "shortcut");

                    host.middleWidgets = streamProvider.getWidgets(
                            hostCategoryId, "middle");

                    host.streamWidgets = streamProvider.getWidgets(
                            hostCategoryId, "stream");
                }

                if ((!isMainThread) && (host == null || activity == null)) {
                    return;
                }

                // Off the main thread the UI update is posted, and it clears host and activity
                // afterwards so the runnable holds neither once done.
                if (isMainThread) {
                    host.updateHeaderView();
                    host.refreshStream(items,true);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (host != null && activity != null) {
                                host.updateHeaderView();
                                host.refreshStream(items, true);
                            }

                            host = null;
                            activity = null;
                        }
                    });
                }
            } catch (NullPointerException e) {
                NewsLog.w(TAG, "CacheLoadRunnable NPE (UI is detached): " + e.getMessage());
            } catch (Throwable t) {
                NewsLog.e(TAG, "CacheLoadRunnable occurs error");
                t.printStackTrace();
            }
        }

        /**
         * Runs on the shared AsyncTask thread pool instead of the calling thread.
         */
        public void runAtBackground() {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            executor.execute(this);
        }
    }

    /**
     * Pushes all header data to the header. If the header's live video manager changed, the old
     * one is paused and the new one adopted; it starts only when this page is current, the list is
     * at the top, playback is allowed, it is not already playing and picture-in-picture is off,
     * and a live-today impression is then logged.
     */
    private void updateHeaderView() {
        if (isAdded() && headerView != null) {
            headerView.setData(smartTop, smartTopWidgets, shortcutWidgets, middleWidgets, subCategoryList);

            ContentVideoManager accessVideoManager = headerView.getLiveVideoManager();

            if (accessVideoManager != videoManager) {
                if (videoManager != null) {
                    videoManager.pauseVideo();
                }

                videoManager = accessVideoManager;
                if (videoManager != null && mIsCurrent &&
                        listView.getFirstVisiblePosition() == 0) {
                    if (ConnectivityUtil.isLiveTodayPlay() && !videoManager.isPlaying()
                            && !PipManager.getInstance(getActivity()).isInPip()) {
                        videoManager.playVideo();
                        logLiveTodayRead();
                    }

                }
            }
        }
    }
}
