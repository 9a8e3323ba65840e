/*
 * Shows a list of related videos for one content item inside a nested scroll view, and opens a
 * tapped video in a content pager. The fragment's arguments carry the content uuid, an optional
 * category and an optional batch of related videos. onCreate reads them, fills the adapter and
 * registers a local broadcast receiver that appends videos delivered later for the same uuid and
 * also writes them back into the arguments. The adapter reports a click with the position and its
 * whole content list; the fragment then launches the pager with those contents and logs a click
 * event. The receiver is registered in onCreate and unregistered in onDestroy, so it lives as long
 * as the fragment, not its view.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.view.MediumRowView;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.AbuNestedScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RelatedVideosFragment extends CommonFragment {

    private static final String TAG = "RelatedVideosFragment";
    /**
     * Argument keys shared by ArgsBuilder, onCreate and the receiver; the receiver also writes
     * KEY_RELATED_VIDEOS so that onCreate finds the videos again if the fragment is created anew
     * from the same arguments.
     */
    private static final String KEY_UUID = "key_uuid";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_RELATED_VIDEOS = "key_related_videos";

    /**
     * yi13n space id
     */
    private long spaceId;
    /**
     * Created once in onCreate and reused by every view created afterwards, so its contents
     * survive view recreation.
     */
    private ListAdapter listAdapter;
    @Nullable
    private Category category;

    @Nullable
    private String uuid;

    /**
     * When null, startPage falls back to the default category colors from FujiUiUtils.
     */
    private ContentController contentController;

    private NestedScrollView nestedScrollView;

    private RecyclerView rvLists;
    /**
     * Accepts a broadcast only when its key_content_uuid extra equals this fragment's uuid; a null
     * uuid accepts none. Received videos are appended, not swapped in, so the same batch delivered
     * twice shows up twice in the list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uuid != null && uuid.equals(intent.getStringExtra("key_content_uuid"))) {
                Bundle bundle = getArguments();
                BatchedContents batchedContents = intent.getParcelableExtra("key_relative_video");
                bundle.putParcelable(KEY_RELATED_VIDEOS, batchedContents);
                listAdapter.addAll(batchedContents.getContents());
            }
        }

    };

    /**
     * spaceId is set here and set again in onCreate, both from the same content space id.
     */
    public RelatedVideosFragment() {
        spaceId = SpaceID.getContentSpaceId();
    }

    /**
     * Returns an empty string when no category was passed, so the news_cat event field is never
     * null.
     */
    private String getCategoryDisplayName() {
        String categoryName = "";

        if (category != null) {
            categoryName = category.getDisplayName();
        }

        return categoryName;
    }

    /**
     * Listens only for the fetch-success action; the uuid check happens in the receiver itself.
     */
    private void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS");

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Does nothing unless the host activity implements MainActivityController, which the pager
     * launch needs. position must be a valid index into contents.
     */
    private void startPage(int position, List<Content> contents) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityController) {

            int startColor;
            int endColor;
            int categoryColor;
            // Colors come from the controller when one is set, otherwise from the app defaults, so
            // the pager always receives all three.
            if (contentController != null) {
                startColor = contentController.getCategoryStartColor();
                endColor = contentController.getCategoryEndColor();
                categoryColor = contentController.getCategoryThemeColor();
            } else {
                //defaults
                startColor = FujiUiUtils.getCategoryDefaultStartColor(activity);
                endColor = FujiUiUtils.getCategoryDefaultEndColor(activity);
                categoryColor = FujiUiUtils.getCategoryDefaultThemeColor(activity);
            }

            Content content = contents.get(position);
            // Copies the list so the pager holds its own ArrayList, unaffected by later addAll
            // calls on the adapter's list.
            ArrayList<Content> relevantContents = new ArrayList<>();
            relevantContents.addAll(contents);

            ContentControlFragment.launchForRelevantOrVaVNews(content.getUuid(), position, relevantContents, startColor, endColor, categoryColor, getActivity().getSupportFragmentManager(),
                    (MainActivityController) activity, ContentControlFragment.PAGE_TYPE_RELEVANT);
        }
    }

    private void unregisterReceiver() {
        // Must use the same receiver instance passed to registerReceiver, or the broadcast manager
        // keeps the old one.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver();

        // Expects arguments built by ArgsBuilder; uuid and category may still be absent and stay
        // null.
        Bundle bundle = getArguments();
        uuid = bundle.getString(KEY_UUID);

        category = bundle.getParcelable(KEY_CATEGORY);

        listAdapter = new ListAdapter(getContext());
        // Opens the page first, then logs the click with the tapped item's uuid, type, title and
        // category name.
        listAdapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<Content> contents) {
                startPage(position, contents);

                Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                Content content = contents.get(position);

                eventParams.addToStore("news_cat", getCategoryDisplayName());
                eventParams.addToStore("pstaid", content.getUuid());
                eventParams.addToStore("type", content.getType());
                eventParams.addToStore("title", content.getTitle());
                eventParams.addToStore("layout", "tabview");

                logEvent(spaceId, "article_related_video_click", true, eventParams);
            }
        });

        spaceId = SpaceID.getContentSpaceId();

        // Videos are optional here; without them the list starts with the empty row until a
        // broadcast arrives.
        BatchedContents batchedContents = bundle.getParcelable(KEY_RELATED_VIDEOS);
        if (batchedContents != null) {
            List<Content> contents = batchedContents.getContents();
            listAdapter.addAll(contents);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        nestedScrollView = new AbuNestedScrollView(getContext());

        rvLists = new RecyclerView(getContext());
        rvLists.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLists.setAdapter(listAdapter);
        // Nested scrolling is turned off so the outer scroll view alone handles scrolling.
        rvLists.setNestedScrollingEnabled(false);

        // getItemCount never returns less than 1, so the list is always added, showing the empty
        // row when there are no contents.
        if (listAdapter.getItemCount() > 0) {
            nestedScrollView.addView(rvLists, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        return nestedScrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Builds the argument bundle: the uuid is required by the constructor, while category and
     * related videos are optional chained setters.
     */
    public static class ArgsBuilder extends CommonFragment.ArgsBuilder<RelatedVideosFragment> {

        private Bundle args;

        public ArgsBuilder(String uuid) {
            this.args = new Bundle();

            args.putString(KEY_UUID, uuid);
        }

        public ArgsBuilder category(Category category) {
            args.putParcelable(KEY_CATEGORY, category);
            return this;
        }

        public ArgsBuilder relativeVideos(BatchedContents batchedContents) {
            args.putParcelable(KEY_RELATED_VIDEOS, batchedContents);
            return this;
        }


        @Override
        public RelatedVideosFragment build() {
            RelatedVideosFragment relevantFragment = new RelatedVideosFragment();
            relevantFragment.setArguments(args);
            return relevantFragment;
        }
    }

    /**
     * Adapter that shows either a single empty-message row or one MediumRowView per content, and
     * turns row taps into position-based item clicks.
     */
    public static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_EMPTY = 0;
        private static final int TYPE_ITEM = 1;

        private final Context context;

        /**
         * The same list is passed to the click listener, so what startPage receives reflects every
         * batch appended so far.
         */
        private List<Content> contents;

        private OnItemClickListener onItemClickListener;

        /**
         * One listener shared by every row; it reads the row's position from the tag that
         * onBindViewHolder sets.
         */
        private View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int position = (int) v.getTag(R.id.position);
                    onItemClickListener.onItemClick(position, contents);
                }

            }
        };


        public ListAdapter(Context context) {
            this.context = context;
            contents = new ArrayList<>();
        }

        /**
         * Appends to the existing list and refreshes every row, because first/last styling and the
         * empty row can change.
         */
        public void addAll(Collection<Content> contents) {
            this.contents.addAll(contents);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With 0 contents this gives 1 (the empty row); with 3 contents it gives 3.
            int itemCount = contents.size();
            // one row for the empty view when there is no content
            return itemCount != 0 ? itemCount : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the single row shown for an empty list is the empty type; every other position
            // is an item.
            if (position == 0 && contents.size() <= 0) {
                return TYPE_EMPTY;
            }

            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's own view type, so an empty-message holder is never cast to
            // MediumRowView.
            int itemViewType = holder.getItemViewType();

            if (itemViewType == TYPE_ITEM) {
                Content content = contents.get(position);
                // The first, last and middle rows bind with different values: for 3 items,
                // positions 0, 1 and 2 get 32, 33 and 34. A single item takes the first-row
                // branch.
                if (position == 0) {
                    ((MediumRowView) holder.itemView).bind(content, 32);
                } else if (position == contents.size() - 1) {
                    ((MediumRowView) holder.itemView).bind(content, 34);
                } else {
                    ((MediumRowView) holder.itemView).bind(content, 33);
                }

                // Set on every bind because holders are recycled and would otherwise keep a stale
                // position.
                holder.itemView.setTag(R.id.position, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Views are built in code; the empty row is a padded TextView with the
            // no-related-video message.
            if (viewType == TYPE_EMPTY) {
                TextView textView = new TextView(context);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.medium_row_view_inner_padding);
                textView.setText(R.string.no_related_video);
                textView.setTextSize(18.0f);
                textView.setPadding(padding, padding, padding, padding);

                view = textView;
            } else {
                MediumRowView mediumRowView = new MediumRowView(context);
                mediumRowView.setPadding(0, 0, 0, 0);
                mediumRowView.setThumbAspect(1);
                mediumRowView.setOnClickListener(onClickListener);

                view = mediumRowView;
            }

            // An anonymous subclass, since RecyclerView.ViewHolder is abstract and no extra fields
            // are needed.
            return new RecyclerView.ViewHolder(view) {};
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(int position, List<Content> contents);
        }
    }
}
