/*
 * Abstract fragment that shows a paged list of items of type T in a ListView, with
 * swipe-to-refresh, a load-more footer, an optional header and a multi-select action mode.
 * Subclasses supply the cache read, the adapter, the remote fetch and receiver registration, and
 * report each remote result back through notifyFetchingSuccess or notifyFetchingFailure. The list,
 * the fetch flags and nextOffset are shared by the lifecycle callbacks, the scroll listener, the
 * cache task and those result callbacks. onAttach must run before onCreateView, which builds the
 * views and starts the first cache load and fetch. onDestroyView tears these down again.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.collection;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.adapter.CollectionListAdapter;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.CollectionFragmentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.client.android.newsabu.view.FollowButton;
import com.yahoo.mobile.client.android.newsabu.view.FooterView;
import com.yahoo.mobile.common.util.DeviceUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.views.fuji.FujiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass must answer every fetchDataListFromRemote call with notifyFetchingSuccess or
 * notifyFetchingFailure, since only those clear isFetching. While isFetching stays true, paging
 * and swipe refresh do nothing.
 */
public abstract class CollectionListFragment<T> extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HomerunAccountManager.AccountStateListener {
    /**
     * onScroll starts the next page once fewer than this many rows remain below the last visible
     * row.
     */
    private static final int DEFAULT_THRESHOLD_TO_LOAD_MORE = 5;
    public static final long spaceId = SpaceID.getCollectionSpaceId();
    /**
     * Sentinel for nextOffset meaning the server gave no offset yet; onScroll then pages from
     * list.size().
     */
    private static final int UNDEFINED = -1;

    public static final int FOLLOW_TYPE_PROVIDER = 2;
    public static final int FOLLOW_TYPE_CHANNEL = 1;
    public static final int FOLLOW_TYPE_TAG = 3;

    private CollectionListAdapter adapter;
    private FujiSwipeRefreshLayout refreshLayout;
    private FooterView footerView;

    /**
     * Read from the arguments in onAttach and passed with each scroll notification so the
     * controller knows which page scrolled.
     */
    private int pageIndex;

    /**
     * Stays null until createHeaderView runs with a context; reset to null in onDestroyView.
     */
    @Nullable
    private HeaderView headerView;

    private CollectionFragmentController collectionFragmentController;
    private MainActivityController mainActivityController;

    private HomerunAccountManager accountManager;

    private final List<T> list = new ArrayList<>();
    /**
     * Replaced only by an offset-0 full refresh or a logged-out result, and handed to
     * RecommendedListFragment.
     */
    public final List<T> recommendedList = new ArrayList<>();
    /**
     * Drained by notifyRemoveResult after a successful batch removal, which announces an unfollow
     * for each id before clearing it.
     */
    public final List<String> removedUuids = new ArrayList<>();
    /**
     * Row heights keyed by adapter position, recorded as each row becomes the first visible one;
     * cleared whenever the list is replaced.
     */
    private final SparseIntArray listViewItemHeights = new SparseIntArray();
    /**
     * Set once in the constructor through the overridable initLoadMoreThreshold, so an override
     * runs before subclass fields are initialised and must not read them.
     */
    private final int loadMoreThreshold;

    /**
     * Set from the last successful fetch; while true, onScroll stops paging.
     */
    private boolean isEnd = false;
    private int nextOffset = UNDEFINED;
    /**
     * Guards against overlapping requests from swipe, scroll, login and removal.
     */
    private boolean isFetching = false;
    /**
     * True until the first successful fetch. While true, onScroll does not page, and the cache
     * task may still fill the list.
     */
    private boolean isUsingCacheDataFromProvider = true;
    /**
     * When true, the next successful offset-0 result replaces the list instead of being appended.
     */
    private boolean isEntirelyRefresh = false;

    private ListView listView;
    private StreamProviderHelper streamProvider;
    private StreamController streamController;

    /**
     * Non-null only between onCreateActionMode returning true and onDestroyActionMode.
     */
    private ActionMode actionMode = null;

    public CollectionListFragment() {
        this.loadMoreThreshold = initLoadMoreThreshold();
    }

    /**
     * Estimates the absolute scroll in pixels as the first child's hidden part plus the recorded
     * heights of every row above it. Example: child top -30, firstVisibleItem 3, recorded heights
     * 100 and 120 for rows 0 and 1, row 2 never seen, gives 30+100+120+0=250. Unseen rows count as
     * 0.
     */
    private int getScroll(int firstVisibleItem) {
        View c = listView.getChildAt(0);
        // No child is laid out yet, for example an empty list.
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        int firstVisibleItemHeight = c.getHeight();
        int scroll = -top;
        // Record this row's height so later calls can add it once the row scrolls above the top.
        listViewItemHeights.put(firstVisibleItem, firstVisibleItemHeight);
        for (int i = 0; i < firstVisibleItem; i++) {
            scroll += listViewItemHeights.get(i, 0);
        }
        return scroll;
    }

    public static void startMiniBrowser(Context context, @Nullable String humanUrl) {
        MiniBrowserActivity.launch(context, humanUrl);
    }

    public void onPageSelected() {
    }

    /**
     * Marks a full refresh so the offset-0 result replaces the list; isFetching is left as it is.
     */
    public void refreshDataListFromRemote(StreamController streamController) {
        isEntirelyRefresh = true;
        fetchDataListFromRemote(streamController, 0);
    }

    /**
     * Does nothing outside action mode. The footer is detached while the subclass removes the
     * checked rows so positions and counts cover only header and data rows. Clearing choices and
     * switching to CHOICE_MODE_NONE ends multi-select; notifyRemoveResult restores the modal mode.
     */
    public void actionModeDeleteItems() {
        if (actionMode == null) {
            return;
        }
        listView.removeFooterView(footerView);
        removeSelectedItems();
        listView.addFooterView(footerView);
        listView.clearChoices();
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    public void actionModeSelectAll() {
        if (actionMode == null) {
            return;
        }
        // Detaching the footer first makes getCount exclude it, so the footer is never checked.
        // Each setItemChecked call fires the multi-choice listener, which reports the new count.
        listView.removeFooterView(footerView);
        int itemCount = listView.getCount();
        for (int i = 0; i < itemCount; i++) {
            listView.setItemChecked(i, true);
        }
        adapter.notifyDataSetChanged();
        listView.addFooterView(footerView);
    }

    public HomerunAccountManager getAccountManager() {
        return accountManager;
    }

    public CollectionFragmentController getCollectionFragmentController() {
        return collectionFragmentController;
    }

    /**
     * Returns the live backing list shared with the adapter, not a copy.
     */
    @NonNull
    public List<T> getDataList() {
        return list;
    }

    @NonNull
    public ArrayList<T> getDataListAsArrayList() {
        // The cast holds because the field is always created as an ArrayList.
        return ((ArrayList<T>) list);
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public ListView getListView() {
        return listView;
    }

    public CollectionListAdapter getListViewAdapter() {
        return adapter;
    }

    public MainActivityController getMainActivityController() {
        return mainActivityController;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public FujiSwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public StreamController getStreamController() {
        return streamController;
    }

    public StreamProviderHelper getStreamProvider() {
        return streamProvider;
    }

    public boolean hasHeaderView() {
        return listView.getHeaderViewsCount() > 0;
    }

    /**
     * Does nothing when the fragment has no context. The long-click handler stops the ListView
     * from intercepting the touch and returns false, so the long click is not consumed.
     */
    public void createHeaderView(String title, String summary) {
        Context context = getContext();
        if (context != null) {
            headerView = new HeaderView(context, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            headerView.setTitle(title);
            headerView.setSummary(summary);
            headerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHeaderViewClick();
                }
            });
            addHeaderViewIfNecessary();
        }
    }

    public void onHeaderViewClick() {
    }

    public abstract void removeSelectedItems();

    /**
     * Adds the header only when the list has no header at all; returns whether it was added.
     */
    public boolean addHeaderViewIfNecessary() {
        if (headerView != null && listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
            return true;
        }
        return false;
    }

    public void removeHeaderView() {
        if (headerView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
    }

    public boolean isDataEnd() {
        return isEnd;
    }

    public boolean isFetching() {
        return isFetching;
    }

    /**
     * The arguments must be present; a missing page-index key yields 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        streamController = StreamControllerFactory.getStreamController();
        streamProvider = ContentProviderFactory.getContentProvider();
        accountManager = HomerunAccountManager.getInstance();
        pageIndex = getArguments().getInt("collection_page_index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {

        // The controller is looked up on the parent fragment first, then on the activity. It may
        // stay null, so every use checks for null.
        if (getParentFragment() instanceof CollectionFragmentController) {
            collectionFragmentController = (CollectionFragmentController) getParentFragment();
        } else if (getActivity() instanceof CollectionFragmentController) {
            collectionFragmentController = (CollectionFragmentController) getActivity();
        }

        if (getActivity() instanceof MainActivityController) {
            mainActivityController = (MainActivityController) getActivity();
        }

        // Registered here and removed in onDestroyView, matching the view's lifetime.
        accountManager.addListener(this);

        int actionBarHeight = 0;
        if (collectionFragmentController != null) {
            actionBarHeight = collectionFragmentController.getActionBarHeight();
        }
        View view = inflater.inflate(R.layout.fragment_collection_list, container, false);

        refreshLayout = (FujiSwipeRefreshLayout) view.findViewById(R.id.refresher);
        // The spinner starts hidden one circle diameter above the top. Its end offset is pushed
        // down by the action bar height so it appears below the bar.
        refreshLayout.setProgressViewOffset(false, -refreshLayout.getProgressCircleDiameter(),
                getResources().getDimensionPixelSize(R.dimen.stream_refresher_progress_offset_end) + actionBarHeight);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a fetch is running is ignored; the spinner keeps showing until
                // that fetch reports back and hides it.
                if (isFetching) {
                    return;
                }

                // prevent refreshing when signed out
                if (!accountManager.isUserLoggedIn()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                // Resetting isEnd lets paging resume after the refreshed first page.
                isEnd = false;
                isEntirelyRefresh = true;
                fetchDataListFromRemote(streamController, 0);
                isFetching = true;
            }
        });
        listView = (ListView) view.findViewById(R.id.listView);
        // The modal mode makes a long press start the action mode handled by the listener below.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Refuses to start while a fetch is running or the adapter shows its empty view.
                if (isFetching || adapter.isShowEmptyView()) {
                    return false;
                }
                Fragment parentFragment = getParentFragment();
                // Selection is only possible inside a parent that implements ActionModeController;
                // otherwise returning false cancels the mode.
                if (parentFragment instanceof ActionModeController) {
                    adapter.setChoiceMode(true);
                    ((ActionModeController) parentFragment).onEnterActionMode();
                    mode.setTitle(R.string.btm_nav_mine);
                    refreshLayout.setEnabled(false);
                    actionMode = mode;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Menu clicks are not handled here.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ActionModeController) {
                    adapter.setChoiceMode(false);
                    ((ActionModeController) parentFragment).onLeaveActionMode();
                    // Checking a row removes the header, so it is put back when the mode ends.
                    addHeaderViewIfNecessary();
                }
                refreshLayout.setEnabled(true);
                actionMode = null;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Checking the header row ends the mode. Otherwise the header is removed so it
                // stays out of the selection, and the check moves up one row. Example: a long
                // press on position 3 leaves that item at position 2 once the header is gone, so
                // the check moves from 3 to 2.
                if (hasHeaderView()) {
                    if (position == 0) {
                        mode.finish();
                        return;
                    }
                    removeHeaderView();
                    // positions shift by one once the header is removed
                    if (listView.isItemChecked(position)) {
                        listView.setItemChecked(position - 1, true);
                        listView.setItemChecked(position, false);
                    }
                }
                // Redraw so the adapter can show check marks, then report the current checked
                // count to the parent.
                adapter.notifyDataSetChanged();
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ActionModeController) {
                    ((ActionModeController) parentFragment).updateActionModeState(listView.getCheckedItemCount());
                }
            }
        });

        // The footer shows the load-more spinner; its second message is hidden and its message
        // container ignores clicks.
        footerView = new FooterView(getContext());
        footerView.findViewById(R.id.tv_message2).setVisibility(View.GONE);
        View containerMessage = footerView.findViewById(R.id.containerMessage);

        containerMessage.setOnClickListener(null);
        // The footer is added before setAdapter, so the list wraps the adapter with footer
        // support.
        listView.addFooterView(footerView);
        // The adapter holds the same list instance, so changes to list appear after
        // notifyDataSetChanged.
        adapter = initListViewAdapter(list);
        listView.setAdapter(adapter);

        Resources resources = getResources();
        // Top padding includes the action bar height so the first row is not hidden under the bar.
        int paddingTop = resources.getDimensionPixelSize(R.dimen.bookmark_list_padding_top) + actionBarHeight;
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.bookmark_list_padding_bottom);

        listView.setPadding(0, paddingTop, 0, paddingBottom);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The subclass registers its broadcast receiver here and unregisters it in onDestroyView.
        registerReceiver();

        // When signed in, the cache read on the thread pool and the offset-0 remote fetch run at
        // the same time. The cached rows are used only if no remote result has arrived yet. When
        // signed out, the list starts empty and the next success replaces it.
        if (accountManager.isUserLoggedIn()) {
            isFetching = true;
            isEntirelyRefresh = true;
            new LoadCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            fetchDataListFromRemote(streamController, 0);
        } else {
            list.clear();
            isEntirelyRefresh = true;
            footerView.hide();
        }

        return view;
    }

    public void launchLogin() {
        if (isAdded() && getActivity() != null) {
            accountManager.openSignInScreen();
        }
    }

    /**
     * The list jumps only when the returned item is at or beyond either edge of the visible range.
     * requestFocusFromTouch comes before setSelection so the selection is applied in touch mode.
     * Returning to position 0 also shows the action bar again.
     */
    public void notifyReturnFromContentPage(int position) {
        if (position <= listView.getFirstVisiblePosition() ||
                position >= listView.getLastVisiblePosition()) {

            listView.requestFocusFromTouch();
            listView.setSelection(position);
            if (position == 0 && collectionFragmentController != null) {
                collectionFragmentController.showActionBar();
            }
        }
    }

    /**
     * Called from the constructor, so an override must return a value without using instance
     * state.
     */
    public int initLoadMoreThreshold() {
        return DEFAULT_THRESHOLD_TO_LOAD_MORE;
    }

    /**
     * Hook called with the list size after each UI update, and with 0 on logout.
     */
    public void onListUiUpdated(int listSize) {
    }

    /**
     * Does nothing without an activity or controller, or when a RecommendedListFragment already
     * fills the container, so repeated taps cannot stack copies. commitAllowingStateLoss avoids an
     * exception when the state is already saved.
     */
    public void launchRecommendedListFragment(int selectedIndex, String title) {
        FragmentActivity activity = getActivity();
        MainActivityController activityController = getMainActivityController();
        if (activity == null || activityController == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(activityController.getContainerID());
        if (fragment instanceof RecommendedListFragment) {
            return;
        }
        Fragment recommended = RecommendedListFragment
                .newInstance(selectedIndex, title, (ArrayList) recommendedList, true);
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_left_in, R.anim.no_animation, R.anim.no_animation, R.anim.slide_right_out)
                .add(activityController.getContainerID(), recommended, RecommendedListFragment.TAG)
                .addToBackStack(RecommendedListFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    public boolean isUsingCacheDataFromProvider() {
        return isUsingCacheDataFromProvider;
    }

    /**
     * Does nothing once the view is destroyed and the adapter is null. When signed in, a result is
     * used if the cache phase is still on, a full refresh is pending, or requestOffset equals the
     * expected nextOffset or nextOffset is undefined. A stale page is dropped, but the flags below
     * are still reset.
     */
    public void notifyFetchingSuccess(@NonNull List<T> fetched, @Nullable List<T> recommendedResult,
            int requestOffset, int nextOffset, boolean isFetchEnd) {
        if (adapter == null) {
            return;
        }
        if (accountManager.isUserLoggedIn()) {
            isEnd = isFetchEnd;
            if (isUsingCacheDataFromProvider || isEntirelyRefresh || (this.nextOffset == requestOffset || this.nextOffset == UNDEFINED)) {
                // Normal paging appends. Example: nextOffset 20, request 20 returns 10 items and
                // next 30, so the items are appended and nextOffset becomes 30; a late reply for
                // request 10 is ignored.
                if (!isUsingCacheDataFromProvider && !isEntirelyRefresh) {
                    if (!fetched.isEmpty()) {
                        list.addAll(fetched);
                    }
                    this.nextOffset = nextOffset;
                } else if (requestOffset == 0) {
                    list.clear();
                    listViewItemHeights.clear();
                    if (!fetched.isEmpty()) {
                        list.addAll(fetched);
                    }
                    recommendedList.clear();
                    if (recommendedResult != null) {
                        recommendedList.addAll(recommendedResult);
                    }
                    this.nextOffset = nextOffset;
                }
            }
        } else {
            // A result that arrives after sign-out clears the data and forgets the offset, but
            // still takes the recommended list.
            isEnd = false;
            list.clear();
            listViewItemHeights.clear();
            if (collectionFragmentController != null) {
                collectionFragmentController.showActionBar();
            }
            this.nextOffset = UNDEFINED;
            recommendedList.clear();
            if (recommendedResult != null) {
                recommendedList.addAll(recommendedResult);
            }
        }

        // The first reported success ends the cache phase even when its data was dropped. This
        // makes a late cache task a no-op and enables paging.
        isUsingCacheDataFromProvider = false;
        adapter.notifyDataSetChanged();
        footerView.hide();
        refreshLayout.setRefreshing(false);
        isFetching = false;
        isEntirelyRefresh = false;

        onListUiUpdated(list.size());
    }

    /**
     * A failure keeps the list, nextOffset and the cache-phase flag. It only stops the spinners
     * and clears the flags so a later swipe or scroll can retry.
     */
    public void notifyFetchingFailure() {
        if (adapter == null) {
            return;
        }
        footerView.hide();
        refreshLayout.setRefreshing(false);
        isEntirelyRefresh = false;
        isFetching = false;
    }

    /**
     * Each of the four success actions triggers a full refetch from offset 0. Only provider and
     * tag removals map to an unfollow type; for the other two the type stays empty and no
     * notification is sent, but removedUuids is still cleared.
     */
    public void notifyRemoveResult(Intent intent) {
        String intentAction = intent.getAction();
        if ("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_SUCCESS".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_SUCCESS".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_PROVIDER_SUCCESS".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_TAG_SUCCESS".equals(intentAction)) {
            isEntirelyRefresh = true;
            isFetching = true;
            fetchDataListFromRemote(getStreamController(), 0);
            if (!removedUuids.isEmpty()) {
                String type = "";
                if ("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_PROVIDER_SUCCESS".equals(intentAction)) {
                    type = "content-provider";
                } else if ("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_TAG_SUCCESS".equals(intentAction)) {
                    type = "cap-term";
                }
                if (!type.equals("")) {
                    for (String topic: removedUuids) {
                        FollowButton.notifyItemUnfollowed(topic, type);
                    }
                }
                removedUuids.clear();
            }
        } else if ("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_FAILURE".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_FAILURE".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_PROVIDER_FAILURE".equals(intentAction)
                || "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_TAG_FAILURE".equals(intentAction)) {
            // failures are not handled here
        }
        // Runs for every action and restores the modal choice mode that actionModeDeleteItems
        // switched off.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    /**
     * Finishing the action mode first runs onDestroyActionMode while the adapter and header still
     * exist. Nulling the adapter afterwards turns the fetch callbacks and the cache task into
     * no-ops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionMode != null) {
            actionMode.finish();
        }
        unregisterReceiver();
        onDestroyListAdapter(adapter);
        adapter = null;
        mainActivityController = null;
        collectionFragmentController = null;
        accountManager.removeListener(this);
        if (headerView != null) {
            removeHeaderView();
            headerView.setOnLongClickListener(null);
            headerView.setOnClickListener(null);
            headerView = null;
        }
    }

    public abstract List<T> getCacheListFromProvider(StreamProviderHelper streamProvider);

    @NonNull
    public abstract CollectionListAdapter initListViewAdapter(List<T> list);

    public abstract void fetchDataListFromRemote(StreamController streamController, int offset);

    public abstract void onDestroyListAdapter(BaseAdapter listViewAdapter);

    /**
     * Unlike logout, this does not set isEntirelyRefresh, so the offset-0 result goes through the
     * normal acceptance rules in notifyFetchingSuccess.
     */
    @Override
    public void onLogin(String guid) {
        isEnd = false;
        isFetching = true;
        fetchDataListFromRemote(streamController, 0);
        refreshEmptyView();
    }

    /**
     * Clears the data at once and marks a full refresh so the first result after signing in again
     * replaces the list. The adapter check covers a call after the view is gone.
     */
    @Override
    public void onLogout() {
        isEnd = false;
        isEntirelyRefresh = true;
        list.clear();
        listViewItemHeights.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            onListUiUpdated(0);
        }
        if (collectionFragmentController != null) {
            collectionFragmentController.showActionBar();
        }
        refreshEmptyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Paging needs the cache phase to be over, a non-empty list, no end reached, no fetch running,
     * a signed-in user and a network connection. Example: threshold 5, first 12, visible 8, total
     * 24 gives 20 > 19, so a page is fetched from nextOffset, or from list.size() when the offset
     * is undefined. The scroll amount is reported on every call.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUsingCacheDataFromProvider && list.size() > 0 && !isEnd && !isFetching) {
            if ((visibleItemCount + firstVisibleItem) > (totalItemCount - loadMoreThreshold) && accountManager.isUserLoggedIn()) {
                if (DeviceUtils.isNetworkConnected(getContext())) {
                    int offset = (nextOffset != UNDEFINED) ? nextOffset : list.size();
                    fetchDataListFromRemote(streamController, offset);
                    isFetching = true;
                    footerView.showLoader();
                }
            }
        }
        if (collectionFragmentController != null) {
            collectionFragmentController.notifyScroll(pageIndex, getScroll(firstVisibleItem));
        }
    }

    public abstract void refreshEmptyView();

    public abstract void registerReceiver();

    public abstract void unregisterReceiver();

    /**
     * Reads the cached list off the main thread; onPostExecute runs on the main thread.
     */
    public class LoadCacheTask extends AsyncTask<Void, Void, List> {
        @Override
        public List doInBackground(Void... params) {
            return getCacheListFromProvider(streamProvider);
        }

        @Override
        public void onPostExecute(List cachedList) {
            // Cached list will be ignored if there is already some data in list
            if (isUsingCacheDataFromProvider && list.isEmpty() && isAdded()
                    && adapter != null && cachedList != null && !cachedList.isEmpty()) {
                list.addAll(cachedList);
                adapter.notifyDataSetChanged();
                footerView.hide();
                onListUiUpdated(list.size());
            }
        }
    }

    /**
     * Implemented by the parent fragment. Enter, leave and count updates are called from this
     * class; cancel and delete are left to the implementer.
     */
    public interface ActionModeController {
        void onEnterActionMode();

        void onLeaveActionMode();

        void updateActionModeState(int selectedItemCount);

        void onActionModeCancel();

        void onActionModeDelete();
    }

    /**
     * Inflates its layout into itself, so the title and summary views are children of this frame.
     */
    public static class HeaderView extends FrameLayout {
        private TextView tvTitle;
        private TextView tvSummary;

        public HeaderView(Context context, LayoutInflater inflater) {
            super(context);
            View headerView = inflater.inflate(R.layout.view_collection_list_header, this);
            tvTitle = headerView.findViewById(R.id.tvTitle);
            tvSummary = headerView.findViewById(R.id.tvSummary);
        }

        public void setSummary(String summary) {
            tvSummary.setText(summary);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }
    }
}
