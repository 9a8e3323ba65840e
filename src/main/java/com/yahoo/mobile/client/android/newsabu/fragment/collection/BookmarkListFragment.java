/*
 * Shows the user's saved bookmarks in a collection list, starting from the stream provider's
 * cached copy and refreshing through StreamController, whose results come back as local
 * broadcasts. A refresh from offset 0 first asks for a sync, and a sync-success broadcast then
 * fetches the first page, which goes to notifyFetchingSuccess or notifyFetchingFailure. Removing
 * items gathers the uuids of checked rows into removedUuids, sends them to StreamController, and
 * passes the result broadcast to notifyRemoveResult. registerReceiver and unregisterReceiver work
 * on the same four receivers, and the empty view's texts and button follow the login state.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.internal.AdParams;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.adapter.BookmarkAdapter;
import com.yahoo.mobile.client.android.newsabu.adapter.CollectionListAdapter;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListFragment extends CollectionListFragment<Content> implements View.OnClickListener {

    /**
     * Stays null until the adapter is built, and refreshEmptyView relies on that to skip updates
     * before then.
     */
    private View emptyView;

    private TextView tvPrimary;
    private TextView tvSecondary;
    private TextView tvAction;

    /**
     * Reads one page of bookmarks from the broadcast extras and hands it to the base list as a
     * successful fetch.
     */
    private BroadcastReceiver fetchSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is detached, so this returns early instead
            // of touching the context, strings or activity controller.
            if (!isAdded()) {
                return;
            }

            NewsFeed dataList = intent.getParcelableExtra("key_data");
            int offset = intent.getIntExtra("key_offset", 0);
            int updatedCount = intent.getIntExtra(
                    "key_count", 0);
            // Defaults to offset plus count when the sender gives no next offset. For example,
            // offset 20 with 10 items gives 30.
            int nextOffset = intent.getIntExtra("key_next_offset", offset + updatedCount);
            boolean isEnd = intent.getBooleanExtra("key_is_end", false);

            List<Content> contentList = null;
            if (dataList != null) {
                contentList =  dataList.getContents();
            }

            // Only a missing feed or missing content list counts as failure here. An empty list is
            // still a success.
            if (contentList != null) {
                notifyFetchingSuccess(contentList, null, offset, nextOffset, isEnd);
            } else {
                getMainActivityController().showSnackBar(2,
                        R.drawable.ic_alert,
                        context.getString(R.string.bookmark_fetch_error));
                notifyFetchingFailure();
            }
        }
    };

    /**
     * A failed fetch shows an error snackbar and ends the fetching state through
     * notifyFetchingFailure.
     */
    private BroadcastReceiver fetchFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            getMainActivityController().showSnackBar(2,
                    R.drawable.ic_alert,
                    context.getString(R.string.bookmark_fetch_error));

            notifyFetchingFailure();
        }
    };

    /**
     * Handles both sync actions. On success it reloads from offset 0, so the list reflects the
     * synced data. Any other action in the filter is treated as a failed sync.
     */
    private BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            String action = intent.getAction();
            if ("com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK_SUCCESS".equals(action)) {
                getStreamController().fetchBookmarks(0);
            } else {
                getMainActivityController().showSnackBar(2,
                        R.drawable.ic_alert,
                        context.getString(R.string.bookmark_fetch_error));

                notifyFetchingFailure();
            }
        }
    };

    /**
     * The base class reads the outcome of a removal request from the intent.
     */
    private BroadcastReceiver removeResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }

            notifyRemoveResult(intent);
        }
    };

    /**
     * Inflates the empty view without a parent and keeps its text views in fields, so
     * updateEmptyView can relabel them later. Clicks on the action text go to onClick.
     */
    private View initEmptyView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        emptyView = inflater.inflate(R.layout.view_empty_collection, null);
        ImageView icon = (ImageView)emptyView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.img_empty_save);
        tvPrimary = (TextView)emptyView.findViewById(R.id.primaryMsg);
        tvSecondary = (TextView)emptyView.findViewById(R.id.secondaryMsg);
        tvAction = (TextView)emptyView.findViewById(R.id.tv_action);
        tvAction.setOnClickListener(this);

        updateEmptyView();
        return emptyView;
    }

    /**
     * Needs initEmptyView to have run first, because it writes to the text view fields that method
     * sets.
     */
    private void updateEmptyView() {
        if (getAccountManager().isUserLoggedIn()) {
            tvPrimary.setText(R.string.bookmark_empty_primary_msg);
            tvSecondary.setText(R.string.bookmark_empty_secondary_msg);
            tvAction.setText(R.string.start_save);

        } else {
            tvPrimary.setText(R.string.bookmark_empty_no_login_primary_msg);
            tvSecondary.setText(R.string.myfollow_empty_no_login_secondary_msg_bookmark);
            tvAction.setText(R.string.my_login_btn_title);
        }
    }

    @Override
    public void fetchDataListFromRemote(StreamController streamController, int offset) {
        // A fresh load at offset 0 syncs first, and the sync receiver then fetches. Later pages
        // fetch directly at their offset.
        if (offset == 0) {
            streamController.syncBookmarks();
        } else {
            streamController.fetchBookmarks(offset);
        }
    }

    @Override
    public List<Content> getCacheListFromProvider(StreamProviderHelper streamProviderHelper) {
        return streamProviderHelper.getBookmarks();
    }

    @NonNull
    @Override
    public CollectionListAdapter initListViewAdapter(List<Content> dataList) {
        Context context = getContext();
        // Building the empty view here is what makes emptyView non-null once the adapter exists.
        return new BookmarkAdapter(context, dataList, initEmptyView(context));
    }

    @Override
    public void onClick(View view) {
        // The action text changes meaning with login state. A logged-in user is sent to bottom
        // navigation tab 1, and anyone else is sent to log in, matching the labels set in
        // updateEmptyView.
        if (view == tvAction) {
            if (getAccountManager().isUserLoggedIn()) {
                getMainActivityController().setTabOfBottomNavigation(1);
            } else {
                launchLogin();
            }
        }
    }

    /**
     * Clears the bookmark adapter's data when the base list releases it.
     */
    @Override
    public void onDestroyListAdapter(BaseAdapter listViewAdapter) {
        ((BookmarkAdapter)listViewAdapter).clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Content> bookmarkList = getDataListAsArrayList();
        // Positions outside the current data list are ignored rather than causing an index error.
        if (position < 0 || position >= bookmarkList.size()) {
            return;
        }

        Content content = bookmarkList.get(position);
        String type = content.getType();
        // Chooses the click action by content type. Ads report the click with a stream impression
        // for this position. Outlinks open the mini browser and log the link. Anything else opens
        // the content viewer with the whole bookmark list and logs the uuid.
        switch (type) {
            case "ad":
                content.getAd().notifyClicked(AdParams.buildStreamImpression(position));
                break;

            case "outlink":
                startMiniBrowser(getContext(), content.getLink());

                Yi13nUtils.logClickMyItem("my_savelist_click", content.getTitle(), content.getLink(), spaceId);
                break;

            default:
                ContentControlFragment.launchForBookmark(content.getUuid(),
                        bookmarkList,
                        getActivity().getSupportFragmentManager(),
                        getMainActivityController());

                Yi13nUtils.logClickMyItem("my_savelist_click", content.getTitle(), content.getUuid(), spaceId);
                break;
        }
    }

    /**
     * Only relabels once the empty view exists, for example after the login state changes.
     */
    @Override
    public void refreshEmptyView() {
        if (emptyView != null) {
            updateEmptyView();
        }
    }

    /**
     * Registers four receivers. The sync and remove receivers each listen for both a success and a
     * failure action and branch on them. Every receiver registered here is unregistered in
     * unregisterReceiver.
     */
    @Override
    public void registerReceiver() {
        Context context = getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // for fetch
        manager.registerReceiver(fetchSuccessReceiver,
                new IntentFilter("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_SUCCESS"));
        manager.registerReceiver(fetchFailedReceiver,
                new IntentFilter("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_FAILURE"));
        // for sync
        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK_SUCCESS");
        syncFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK_FAILURE");
        manager.registerReceiver(syncResultReceiver, syncFilter);
        // for remove result
        IntentFilter removeFilter = new IntentFilter();
        removeFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_SUCCESS");
        removeFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_FAILURE");
        manager.registerReceiver(removeResultReceiver, removeFilter);
    }

    @Override
    public void removeSelectedItems() {
        ListView listView = getListView();
        BookmarkAdapter adapter = (BookmarkAdapter)getListViewAdapter();

        // Cleared first so the request holds only the current selection.
        removedUuids.clear();
        int count = listView.getCount();
        // Uses the same index for the list view's checked state and the adapter item, assuming
        // list rows and adapter positions line up.
        for (int i = 0; i < count; i++) {
            if (listView.isItemChecked(i)) {
                Content content = adapter.getItem(i);
                removedUuids.add(content.getUuid());
            }
        }

        // Sends no removal request when nothing is checked.
        if (!removedUuids.isEmpty()) {
            StreamController streamController = getStreamController();
            streamController.removeBookmarks(removedUuids);
        }

    }

    /**
     * Unregisters the same four receivers that registerReceiver added.
     */
    @Override
    public void unregisterReceiver() {
        Context context = getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(fetchSuccessReceiver);
        manager.unregisterReceiver(fetchFailedReceiver);
        manager.unregisterReceiver(syncResultReceiver);
        manager.unregisterReceiver(removeResultReceiver);
    }
}
