/*
 * Shows a TV channel page: a cover header, optional live and upcoming program rows, and a
 * two-column grid of the channel's videos that pages in more as the user scrolls to the end.
 * onCreate starts the first load, which fetches the channel and its programs; after that, each
 * load fetches videos in batches of 10, starting at the adapter's current count. The channel
 * callback also wires the follow button and starts loading the horizontal strip of follower
 * avatars, which also pages in batches of 10. The `polling`, `pollingFollowers` and `needMore`
 * flags control when new requests are sent. A loading and error overlay stays up until the channel
 * arrives, and it can retry from its refresh button or when connectivity returns.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.ShareOverlayFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Avatar;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelBase;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ChannelContentCoverView;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.IReminderStateListener;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ProgramCardView;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ProgramMediumRowView;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.VideoCoverMiniCard;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.UuidUtil;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.HeaderGridView;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import app.shared.helpers.outlined.OutlinedHelpers;

/**
 * Acts as the grid's scroll listener, which drives the action-bar fade and the paging, and as a
 * follow-state listener, which keeps the follow button in step with changes made elsewhere.
 */
public class ChannelContentFragment extends CommonFragment implements AbsListView.OnScrollListener, FollowHelper.FollowStateListener {

    private static final String TAG = ChannelContentFragment.class.getSimpleName();
    /**
     * This one argument carries either a uuid or an alias; onCreate uses UuidUtil to decide which
     * field receives it.
     */
    private static final String ARGS_UUID_OR_ALIAS = "uuid_or_alias";
    /**
     * Title passed at launch; the channel callback overwrites the field with the loaded channel's
     * title before it is used for the follow button.
     */
    private static final String ARGS_TITLE = "title";

    private View vActionBarWrapper;
    private View vActionBar;
    /**
     * Only one of uuid and alias is set from the arguments. When the fragment was launched with an
     * alias, uuid is filled in from the loaded channel, and the follow and follower queries only
     * run once it is set.
     */
    private String uuid;
    private String alias;
    @Nullable
    private String title;
    private ChannelContentCoverView bigCoverView;
    private VideoContentAdapter videoContentAdapter;
    private Channel channel;
    private LinearLayout llLivesContainer;
    private HeaderGridView gridView;
    /**
     * True from the moment a content request is sent until either of its callbacks runs; onScroll
     * will not start another load while it is set.
     */
    private boolean polling;// for content
    private boolean pollingFollowers;// for followers
    /**
     * Cleared once a paging batch returns fewer than 10 videos, which stops any further paging
     * requests.
     */
    private boolean needMore;
    private FollowHelper channelFollowHelper;
    private FollowersAdapter followersAdapter;
    private View errorContainer;
    private ImageView emptyLoadingView;
    private FujiProgressDrawable emptyLoadingProgress;
    private View errorMessageContainer;
    private ImageView ivActionBarShare;
    private LinearLayout followersContainer;
    private RecyclerView rvFollowers;
    private TextView tvFollowerNum;
    private TextView tvFollow;
    /**
     * Follower count last reported by the server. loadFollowers uses it as an upper bound, and the
     * strip is hidden while it is zero.
     */
    private int totalFollowers;
    private static final int MAX_VISIBLE_FOLLOWERS_COUNT = 6;
    private static final int MAX_LOADED_FOLLOWERS_COUNT = 100;

    /**
     * Opens the page with an empty title.
     */
    public static void launch(FragmentManager supportFragmentManager, MainActivityController activity, String uuid) {
        launch(supportFragmentManager, activity, uuid, "");
    }

    /**
     * Adds a new instance on top of the currently visible fragment in the activity's container and
     * hides that fragment. The transaction goes on the back stack, so popping it removes this page
     * and shows the hidden fragment again. commitAllowingStateLoss lets the commit go through even
     * after the activity has saved its state.
     */
    public static void launch(FragmentManager supportFragmentManager, MainActivityController activity, String uuid, String tvTitle) {

        Bundle arg = new Bundle();
        arg.putString(ARGS_UUID_OR_ALIAS, uuid);
        arg.putString(ARGS_TITLE, tvTitle);
        Fragment channelContentFragment = new ChannelContentFragment();
        channelContentFragment.setArguments(arg);
        Fragment visibleFragment = supportFragmentManager.findFragmentById(activity.getContainerID());
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // The new page slides in from the left on entry and slides out to the right when it is
        // popped.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.no_animation, R.anim.no_animation, R.anim.slide_right_out);
        ft.addToBackStack(null);
        ft.add(activity.getContainerID(), channelContentFragment);
        if (visibleFragment != null)
            ft.hide(visibleFragment);

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadContent runs, because loadContent reads its count to
        // choose between the first load and paging.
        videoContentAdapter = new VideoContentAdapter(getContext(), 0);
        Bundle arguments = getArguments();
        // The arguments are expected to be present, since launch always sets them.
        String uuidOrAlias = arguments.getString(ARGS_UUID_OR_ALIAS);
        if (UuidUtil.isUuid(uuidOrAlias)) {
            uuid = uuidOrAlias;
        } else {
            alias = uuidOrAlias;
        }
        title = arguments.getString(ARGS_TITLE);
        needMore = true;
        channelFollowHelper = FollowHelper.getInstance(getContext());
        totalFollowers = 0;
        // The request starts before any view exists. The channel callback later uses views built
        // in onCreateView, so it expects the view to be in place by the time the response arrives.
        loadContent();

        // The list starts empty. Avatars are appended only through loadFollowers, which runs after
        // the channel has loaded.
        followersAdapter = new FollowersAdapter(new ArrayList<Avatar>());
        followersAdapter.setOnItemClickListener(avatarClickListener);
        pollingFollowers = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgent_channel_content, container, false);
        initGrid(view);
        // Asks the host to hide its navigation while this page is shown; onDestroy withdraws the
        // request.
        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
        }
        // Records the screen view each time the view is created.
        logScreenView();
        initActionBar(view);

        // Paired with removeStateListener in onDestroy.
        channelFollowHelper.addStateListener(this);
        // Puts the spinner overlay up until the first load ends.
        initErrorLoading(view);
        return view;
    }

    private void initActionBar(View view) {
        vActionBarWrapper = view.findViewById(R.id.frActionBarWrapper);
        // The wrapper starts fully opaque and the action bar's gradient starts fully transparent;
        // onScroll cross-fades the two as the cover scrolls away.
        vActionBarWrapper.getBackground().setAlpha(255);
        vActionBar = view.findViewById(R.id.llActionBar);
        FujiUiUtils.setHeaderColor(ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end), vActionBar);
        vActionBar.getBackground().setAlpha(0);
        tvFollow = vActionBar.findViewById(R.id.tvFollow);
        ivActionBarShare = view.findViewById(R.id.menu_item_share);
        ivActionBarShare.setOnClickListener(startShareListener);
        ivActionBarShare.setVisibility(View.VISIBLE);
        View back = view.findViewById(R.id.menu_item_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the transaction added by launch, so the hidden fragment comes back.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelFollowHelper.removeStateListener(this);
        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).removeNavigationHideRequest(this);
        }
    }

    /**
     * Grid adapter for the channel's videos. Each cell is a FrameLayout wrapping a mini card, and
     * the card's tag holds its ViewHolder.
     */
    public class VideoContentAdapter extends ArrayAdapter<Content> {

        private int paddingContainer;
        private int paddingGrid;

        public VideoContentAdapter(Context context, int resource) {
            super(context, resource);
            // Both values are converted from dp to pixels once: 6 dp of outer padding on each cell
            // and 8 dp of padding around each card.
            paddingContainer = DisplayUtils.toPixels(getContext(), 6);
            paddingGrid = DisplayUtils.toPixels(getContext(), 8);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisplayUtils.getDisplayWidthPixels(getContext());
            Content content = getItem(position);
            View itemView;
            // Tags are compared by identity. A recycled view that already shows this same Content
            // object is returned untouched, with no rebinding.
            if (null != convertView && convertView.getTag() == content)
                return convertView;

            FrameLayout container;
            // A recycled container keeps its card as the first child; otherwise a new card and
            // container are built.
            if (null != convertView && convertView instanceof FrameLayout) {
                container = (FrameLayout) convertView;
                itemView = container.getChildAt(0);
            } else {
                itemView = initiateView();
                container = new FrameLayout(getContext());
                container.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            bindView(position, (ViewHolder) itemView.getTag(), content);
            // Even positions are treated as the left column and odd positions as the right, so the
            // outer edge gets the padding. For example, position 3 gets 6 dp on its right side.
            if (position % 2 == 0) {
                container.setPadding(paddingContainer, 0, 0, 0);
            } else {
                container.setPadding(0, 0, paddingContainer, 0);
            }

            // The Content tag is used for the reuse check above and by the click listener; the
            // uuid tag is used for click logging.
            container.setTag(content);
            container.setTag(R.id.uuid, content.getUuid());
            return container;
        }

        private void bindView(int position, ViewHolder mViewHolder, Content content) {
            mViewHolder.tvMainTitle.setText(content.getTitle());
            mViewHolder.tvProvider.setText(content.getPublisher());
            // Position 0 shows the category label. Position 1 keeps an invisible label so the
            // second card in the first row is as tall as the first. Every later card drops the
            // label.
            switch (position) {
                case 0:
                    mViewHolder.tvCategory.setVisibility(View.VISIBLE);
                    break;
                case 1: //dummy view for first row to be matched with height of first card
                    mViewHolder.tvCategory.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mViewHolder.tvCategory.setVisibility(View.GONE);
            }

            int paddingLeft, paddingRight;
            // Outer edges get the full padding and inner edges get half, so the gap between the
            // two columns is about one full padding. For example, with 21 px the gap is 10 + 10 =
            // 20 px because of integer division.
            if (position % 2 == 0) {
                paddingLeft = paddingGrid;
                paddingRight = paddingGrid / 2;
            } else {
                paddingLeft = paddingGrid / 2;
                paddingRight = paddingGrid;
            }
            // Prefers the first thumbnail and falls back to the main image. If both are missing,
            // an empty URL is passed to the image fetcher.
            ImageResolution mink = content.getThumbnails().size() > 0 ? content.getThumbnails().get(0) : content.getMainImage();
            ImageFetcher.getInstance().displayImage(mink == null ? "" : mink.getUrl(), mViewHolder.ivCover);

            mViewHolder.root.setPadding(paddingLeft, paddingGrid, paddingRight, paddingGrid);
        }

        /**
         * Builds a card with its category text and title padding set once, and stores a ViewHolder
         * on the card's tag for bindView.
         */
        private View initiateView() {
            VideoCoverMiniCard card = (VideoCoverMiniCard) View.inflate(getContext(), R.layout.view_tv_card_mini, null);
            TextView tvCategory = card.getTvCategory();
            tvCategory.setText(getContext().getString(R.string.tv_video_others));
            card.getTitleContainer().setPadding(0, paddingGrid, 0, 0);
            ViewHolder mViewHolder = new ViewHolder();
            mViewHolder.tvCategory = tvCategory;
            mViewHolder.ivCover = card.getIvCover();
            mViewHolder.tvMainTitle = card.getTvMainTitle();
            mViewHolder.tvProvider = card.getTvProvider();
            card.setTag(mViewHolder);
            card.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.char_coal_gray));
            mViewHolder.root = card;
            return card;
        }

        /**
         * Holds the card's child views so bindView can fill them without looking them up again.
         */
        public class ViewHolder {
            public View root;
            public TextView tvCategory;
            public ImageView ivCover;
            public TextView tvMainTitle;
            public TextView tvProvider;
        }
    }

    /**
     * Builds the grid with its cover header and creates the follower strip, then hands the strip
     * to the cover view.
     */
    private void initGrid(View view) {
        gridView = view.findViewById(R.id.gridView);
        bigCoverView = new ChannelContentCoverView(getContext());
        // Added first, so the cover is the top header. The live container that loadContent adds
        // later becomes the second header.
        gridView.addHeaderView(bigCoverView);
        gridView.setAdapter(videoContentAdapter);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        // Columns auto-fit and stretch to fill the width, while the adapter's padding assumes
        // exactly two columns.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delegates to the shared video listener. The clicked cell's container carries the
                // Content tag that the listener needs.
                startVideoContentListener.onClick(view);
            }
        });
        // When a cell expands, the cells after it are animated along with it so the grid does not
        // have to be laid out again.
        bigCoverView.setExpandListener(new HeaderGridView.IExpandListener() {
            @Override
            public void onExpand(final int position, int collapsePixels, int extendedPixels, TimeInterpolator interpolator, long duration) {
                final int columnCount = gridView.getNumColumns();
                // Row of the expanded cell. For example, position 5 in a two-column grid is in row
                // 2.
                final int lineInGrid = position / columnCount;
                // Animates the height gained. For example, going from 100 px to 160 px runs from 0
                // to 60.
                ValueAnimator va = ValueAnimator.ofInt(0, extendedPixels - collapsePixels);
                va.setDuration(duration);
                va.setInterpolator(interpolator);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public int last = 0;
                    public int sum = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Only the change since the previous frame is applied, so each frame adds
                        // its own step and the steps add up to the full height gained.
                        int diff = (int) valueAnimator.getAnimatedValue() - last;
                        sum += diff;
                        last = (int) valueAnimator.getAnimatedValue();
                        // shift the cells after the expanded one; cells in the same row only grow
                        for (int i = position + 1; i < gridView.getChildCount(); i++) {
                            // Cells in the expanded cell's row only grow at the bottom. Cells in
                            // later rows move down, top and bottom, by the same amount, so their
                            // size stays the same.
                            boolean isInSameLine = i / columnCount == lineInGrid;
                            View cell = gridView.getChildAt(i);
                            if (!isInSameLine) {
                                cell.setTop(cell.getTop() + diff);
                            }
                            cell.setBottom(cell.getBottom() + diff);
                        }
                    }
                });
                va.start();
            }
        }, 0);

        followersContainer = new LinearLayout(getContext());
        followersContainer.setOrientation(LinearLayout.HORIZONTAL);
        followersContainer.setGravity(Gravity.CENTER);

        rvFollowers = new RecyclerView(getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        rvFollowers.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvFollowers.setLayoutManager(layoutManager);
        rvFollowers.setAdapter(followersAdapter);
        rvFollowers.setHorizontalFadingEdgeEnabled(true);
        // Pages the follower strip: once scrolling stops within the last two avatars, the next
        // batch is requested.
        rvFollowers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 10 avatars, stopping with item 8 as the last visible one
                // triggers a load, because 8 >= 10 - 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= followersAdapter.getItemCount() - 2) {
                    loadFollowers();
                }
            }

        });
        followersContainer.addView(rvFollowers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvFollowerNum = new TextView(getContext());
        tvFollowerNum.setTextColor(ContextCompat.getColor(getContext(), R.color.cool_grey));
        tvFollowerNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvFollowerNum.setGravity(Gravity.CENTER_HORIZONTAL);
        tvFollowerNum.setPadding(DisplayUtils.toPixels(getContext(), 6), 0, 0, 0);
        followersContainer.addView(tvFollowerNum, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // totalFollowers is zero right after onCreate, so the strip starts hidden. If the view is
        // rebuilt, the strip shows the last known count.
        setTvFollowerNum(totalFollowers);
        followersContainer.setVisibility(totalFollowers <= 0 ? View.GONE : View.VISIBLE);

        bigCoverView.setFollowersContainer(followersContainer);
    }

    private void logScreenView() {
        logEvent(964319671L, "ScreenView", true, OutlinedHelpers.eventParamsOf("screen_name", "tvchannelcontent"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the scroll listener so that onScroll no longer touches this fragment's views
        // once they are torn down.
        gridView.setOnScrollListener(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The fade is only computed when the list has at least one child laid out.
        if (null != absListView.getChildAt(0)) {
            // How far the cover's parent has scrolled above the top of the grid, capped at 255 so
            // it can be used as an alpha value. For example, after 100 px the wrapper's alpha is
            // 155 and the bar's is 100; past 255 px the bar is fully opaque.
            int coverViewParentScrollDown = Math.abs(((View) bigCoverView.getParent()).getTop());
            if (coverViewParentScrollDown > 255) coverViewParentScrollDown = 255;
            vActionBarWrapper.getBackground().setAlpha(255 - coverViewParentScrollDown);
            vActionBar.getBackground().setAlpha(coverViewParentScrollDown);
        }
        // A load starts only when the last visible item reaches the total and no request is
        // outstanding. For example, 4 + 6 >= 10 triggers a load.
        if (polling || firstVisibleItem + visibleItemCount < totalItemCount) return;
        loadContent();
    }

    /**
     * Runs in one of two modes. If the grid already has videos, it requests the next page. If
     * there are no videos and no channel yet, it requests the channel together with its programs.
     * If a channel has loaded but has no videos, it does nothing.
     */
    private void loadContent() {
        Tv24HoursManager tv24hoursManager = Tv24HoursManager.getInstnace(getContext());
        if (videoContentAdapter.getCount() > 0) {
            if (!needMore) return;
            // The offset is the number of videos already shown, so the channel's own videos count
            // toward it. The uuid is used when known, otherwise the alias.
            tv24hoursManager.loadChannelContentVideo(null != uuid ? uuid : alias, videoContentAdapter.getCount(), 10, new Tv24HoursManager.IChannelContentVideoCallback() {
                @Override
                public void getError() {
                    polling = false;
                }

                @Override
                public void onGet(List<Content> contents) {
                    videoContentAdapter.addAll(contents);
                    polling = false;
                    // A short or empty batch ends paging. For example, 7 results set needMore to
                    // false.
                    needMore = contents.size() >= 10;
                }
            });
            // Marks the request as outstanding; both callbacks clear the flag.
            polling = true;
        } else if (null == channel) {
            tv24hoursManager.loadChannelContent(null != uuid ? uuid : alias, new Tv24HoursManager.IChannelContentCallback() {
                @Override
                public void getError() {
                    polling = false;
                    Log.e(TAG, "getError");
                    // The channel is still null here, so updateErrorMsg swaps the spinner for the
                    // error message and its refresh button.
                    updateErrorMsg();
                }

                @Override
                public void onGet(final Channel channel, List<Program> programs) {
                    final Context context = getContext();
                    // The result is dropped if the fragment is no longer attached to a context.
                    if (null == context) return;
                    ChannelContentFragment.this.channel = channel;
                    // The channel's bundled videos become the first grid items.
                    videoContentAdapter.addAll(channel.getVideos());
                    if (null != ivActionBarShare) {
                        // Gives the share button a Channel tag, so startShareListener shares the
                        // channel's URL.
                        ivActionBarShare.setTag(channel);
                    }
                    final ArrayList<View> cards = new ArrayList<>();
                    final ArrayList<View> upcomeRows = new ArrayList<>();
                    for (final Program program : programs) {
                        // Each program is classified by its first video's type. Programs of any
                        // type other than the two checked below get no view.
                        ProgramVideo programVideo = program.getVideoList().get(0);
                        if ("live-upcoming".equals(programVideo.getVideoType())) {
                            ProgramMediumRowView mediumRow = new ProgramMediumRowView(context);
                            mediumRow.bind(program);
                            mediumRow.setReminderStateListener(reminderStateListener);
                            mediumRow.setBackgroundColor(ContextCompat.getColor(context, R.color.char_coal_gray));
                            upcomeRows.add(mediumRow);
                            // An upcoming row gets a Content tag only when the program has more
                            // than one video, and the tag is the last video. A row with a single
                            // video has no Content tag, so tapping it only logs the click.
                            if (program.getVideoList().size() > 1)
                                mediumRow.setTag(program.getVideoList().get(program.getVideoList().size() - 1).getVideoContent());
                            mediumRow.setTag(R.id.uuid, programVideo.getVideoContent().getUuid());
                            mediumRow.setOnClickListener(startVideoContentListener);
                        } else if ("live".equals(programVideo.getVideoType())) {
                            ProgramCardView card = new ProgramCardView(context);
                            // Live cards receive the chat and share listeners and carry their
                            // first video's Content as the tag.
                            card.bind(program, startChatListener, startShareListener);
                            card.setBackgroundColor(ContextCompat.getColor(context, R.color.char_coal_gray));
                            cards.add(card);
                            card.setTag(programVideo.getVideoContent());
                            card.setTag(R.id.uuid, programVideo.getVideoContent().getUuid());
                            card.setOnClickListener(startVideoContentListener);
                        }
                    }
                    // The container is created and added as a grid header only once, and only when
                    // the first response has something to show.
                    if (null == llLivesContainer && (cards.size() > 0 || upcomeRows.size() > 0)) {
                        llLivesContainer = new LinearLayout(context);
                        llLivesContainer.setOrientation(LinearLayout.VERTICAL);
                        int padding = DisplayUtils.toPixels(context, 6);
                        llLivesContainer.setPadding(padding, padding, padding, padding);
                        gridView.addHeaderView(llLivesContainer);
                        llLivesContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        llLivesContainer.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_big));
                    }
                    if (null != llLivesContainer) {
                        // Cleared on every channel load, so a later load replaces the rows instead
                        // of appending to them.
                        llLivesContainer.removeAllViews();
                        if (cards.size() <= 0 && upcomeRows.size() <= 0) {
                            llLivesContainer.setVisibility(View.GONE);
                        } else {
                            if (cards.size() > 0) {
                                LinearLayout wrapper = new LinearLayout(context);
                                wrapper.setOrientation(LinearLayout.VERTICAL);
                                for (View card : cards) {
                                    wrapper.addView(card, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                llLivesContainer.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            if (upcomeRows.size() > 0) {
                                LinearLayout wrapper = new LinearLayout(context);
                                wrapper.setOrientation(LinearLayout.VERTICAL);

                                // A single section label sits above all the upcoming rows.
                                TextView tvTitle = new TextView(context);
                                tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.char_coal_gray));
                                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.cool_grey));
                                tvTitle.setText(getString(R.string.tv_live_upcoming));
                                wrapper.addView(tvTitle);
                                for (View upcomeRow : upcomeRows) {
                                    // Each row sets the label's padding in turn, so the label ends
                                    // up with the last row's padding.
                                    tvTitle.setPadding(upcomeRow.getPaddingLeft(), upcomeRow.getPaddingTop(), upcomeRow.getPaddingRight(), upcomeRow.getPaddingBottom());
                                    wrapper.addView(upcomeRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                llLivesContainer.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            llLivesContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // The cover's tag marks that it has been bound. The cover is rebound with the
                    // channel unless the response has no programs and the cover is already bound.
                    boolean shouldBindHeader = programs.size() == 0 && bigCoverView.getTag() != null ? false : true;
                    if (shouldBindHeader) {
                        bigCoverView.setTag(channel);
                        bigCoverView.bind(channel);
                    }
                    // Resolves the uuid when the page was opened by alias, so that follow state
                    // and followers can be queried.
                    if (null == uuid) {
                        uuid = channel.getUuid();
                    }
                    title = channel.getTitle();
                    // The follow button is only wired once the channel is known.
                    initFollowButton(uuid, title);
                    // The channel is now set, so this hides the overlay if it is still visible.
                    updateErrorMsg();
                    polling = false;
                    // Starts the first batch of followers. uuid is set by this point.
                    loadFollowers();
                }
            });
            polling = true;
        }
    }

    /**
     * Stores the uuid and title on the button for the click handler, then shows the current follow
     * status.
     */
    private void initFollowButton(final String uuid, final String title) {
        tvFollow.setOnClickListener(followClickListener);
        tvFollow.setTag(R.id.uuid, uuid);
        tvFollow.setTag(R.id.title, title);
        setFollowView(channelFollowHelper.queryStatus(uuid));
    }

    /**
     * Logs the click with the view's uuid tag, then opens the TV content screen with a one-item
     * list built from the view's Content tag. Views without a Content tag only log. The screen is
     * opened only when the host is a MainActivityController.
     */
    private View.OnClickListener startVideoContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Yi13nUtils.EventParams eventParams = OutlinedHelpers.eventParamsOf("pstaid", (String) view.getTag(R.id.uuid));
            logEvent(964319671L, "tv_channelcontent_video_click", true, eventParams);

            if (getActivity() instanceof MainActivityController) {
                Object tag = view.getTag();
                if (null == tag || !(tag instanceof Content)) return;
                MainActivityController main = (MainActivityController) getActivity();
                ArrayList<Content> videos = new ArrayList<>();
                videos.add((Content) tag);
                ContentControlFragment.launchForTV(0, videos,
                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end),
                        getActivity().getSupportFragmentManager(), main);
            }
        }
    };

    /**
     * Same flow as the video listener, but logged under the live-chat event name.
     */
    private View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Yi13nUtils.EventParams eventParams = OutlinedHelpers.eventParamsOf("pstaid", (String) view.getTag(R.id.uuid));
            logEvent(964319671L, "tv_channelcontent_livechat_click", true, eventParams);

            if (getActivity() instanceof MainActivityController) {
                Object tag = view.getTag();
                if (null == tag || !(tag instanceof Content)) return;
                ArrayList<Content> videos = new ArrayList<>();
                videos.add((Content) tag);
                MainActivityController main = (MainActivityController) getActivity();
                ContentControlFragment.launchForTV(0, videos,
                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end),
                        getActivity().getSupportFragmentManager(), main);
            }
        }
    };

    /**
     * Shares either a Content item, using its link and type, or the Channel tag set on the
     * action-bar button, using its URL and an empty type. A null or empty URL, or any other tag,
     * does nothing after the log call.
     */
    private View.OnClickListener startShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Yi13nUtils.EventParams eventParams = OutlinedHelpers.eventParamsOf("pstaid", (String) view.getTag(R.id.uuid));
            logEvent(964319671L, "tv_channelcontent_share_click", true, eventParams);

            Object tag = view.getTag();
            if (null == tag || !(tag instanceof Content || Channel.class.isInstance(tag)))
                return;
            if (tag instanceof Content) {
                Content content = (Content) view.getTag();
                String url = content.getLink();
                if (null == url || url.isEmpty()) return;
                ShareOverlayFragment
                        .newInstanceFromStream(content.getTitle(), null, content.getUuid(), url, -1, content.getType(), "tv")
                        .show(getActivity().getSupportFragmentManager(), "fragment_share_overlay");
            } else if (Channel.class.isInstance(tag)) {
                ChannelBase channel = (Channel) view.getTag();
                String url = channel.getUrl();
                if (null == url || url.isEmpty()) return;
                ShareOverlayFragment
                        .newInstanceFromStream(channel.getTitle(), null, channel.getUuid(), url, -1, "", "tv")
                        .show(getActivity().getSupportFragmentManager(), "fragment_share_overlay");
            }
        }
    };

    /**
     * Once the overlay is hidden this does nothing, so the overlay never returns after a
     * successful load. Otherwise it stops the spinner, then hides the overlay if the channel has
     * loaded or shows the error message if it has not.
     */
    private void updateErrorMsg() {
        if (errorContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (emptyLoadingView.getVisibility() == View.VISIBLE) {
            emptyLoadingView.setVisibility(View.GONE);
            emptyLoadingProgress.stop();
        }
        if (null != channel) {
            errorContainer.setVisibility(View.GONE);
        } else {
            errorMessageContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retries only while the fragment is attached and the network reports connected.
     */
    @Override
    public void notifyConnectivityChanged() {
        if (!isAdded()) {
            return;
        }
        if (isNetworkConnect()) {
            reload();
        }
    }

    /**
     * Runs only when the grid is empty and the spinner is not already visible, so a visible
     * spinner keeps the refresh button and connectivity changes from starting a second request.
     */
    private void reload() {
        if (videoContentAdapter.getCount() == 0 && emptyLoadingView.getVisibility() != View.VISIBLE) {
            loadContent();
            errorMessageContainer.setVisibility(View.GONE);
            emptyLoadingView.setVisibility(View.VISIBLE);
            emptyLoadingProgress.start();
        }
    }

    /**
     * The overlay starts visible with the spinner running and the message hidden; updateErrorMsg
     * changes this after the first load ends.
     */
    private void initErrorLoading(View view) {
        final FragmentActivity activity = getActivity();
        errorContainer = view.findViewById(R.id.error_container);
        errorContainer.setVisibility(View.VISIBLE);
        emptyLoadingView = (ImageView) errorContainer.findViewById(R.id.progress_bar);
        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        errorMessageContainer.setVisibility(View.GONE);

        emptyLoadingProgress = new FujiProgressDrawable(activity);
        emptyLoadingView.setImageDrawable(emptyLoadingProgress);
        emptyLoadingView.setVisibility(View.VISIBLE);
        emptyLoadingProgress.start();

        TextView tvRefresh = (TextView) errorMessageContainer.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Toggles follow state from the button's selected state and changes the label at once, then
     * sends the follow or unfollow request.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (channelFollowHelper == null) {
                return;
            }
            // When requestLogin returns true, the click does nothing further.
            if (requestLogin()) {
                return;
            }
            final String uuid = (String) v.getTag(R.id.uuid);
            // Optimistic toggle: the selected state and text change before the request returns.
            // onFail puts the text and selected state back only if the view still carries the same
            // channel uuid.
            final boolean requestFollow = !v.isSelected();
            if (v instanceof TextView) {
                ((TextView) v).setText(requestFollow ? R.string.tracking : R.string.track);
            }
            v.setSelected(requestFollow);
            FollowHelper.RequestCallback followCallback = new FollowHelper.RequestCallback() {
                @Override
                public void onSuccess(String channelUuid, boolean isFollow) {
                }

                @Override
                public void onFail(String channelUuid) {
                    // Restores the previous label and selected state only if the button still
                    // carries the failed channel's uuid.
                    if (!channelUuid.equals(v.getTag(R.id.uuid))) {
                        //different card, just skip
                    } else {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(requestFollow ? R.string.track : R.string.tracking);
                        }
                        v.setSelected(!requestFollow);
                    }
                }
            };
            if (requestFollow) {
                channelFollowHelper.requestFollowChannel(uuid, followCallback);
                // The follow tutorial is shown only when following, and it uses the channel title
                // stored on the button.
                startFollowTutorial((String) v.getTag(R.id.title));
            } else {
                channelFollowHelper.requestUnFollow(uuid, followCallback);
            }
            // Every toggle is logged with its direction, whatever the request's outcome.
            String follow = requestFollow ? "follow" : "unfollow";
            Yi13nUtils.EventParams params = OutlinedHelpers.eventParamsOfTwo("sn", "tvchannelcontent", "pstaid", uuid);
            params.addToStore("type", follow);
            logEvent(964319671L, "tv_followbtn_click", true, params);
        }
    };

    /**
     * Ignores the lists passed in and re-queries this channel's status, so the button follows
     * changes made on other screens.
     */
    @Override
    public void onFollowChanged(List<String> listFollowed, List<String> listUnfollowed) {
        if (null != uuid) {
            setFollowView(channelFollowHelper.queryStatus(uuid));
        }
    }

    /**
     * Only logs reminder changes; the row views handle the subscription itself.
     */
    private IReminderStateListener reminderStateListener = new IReminderStateListener() {
        @Override
        public void onStateChange(String uuid, boolean isSubscribe) {
            String follow = isSubscribe ? "follow" : "unfollow";
            Yi13nUtils.EventParams params = OutlinedHelpers.eventParamsOfTwo("sn", "tvchannelContent", "pstaid", uuid);
            params.addToStore("type", follow);
            logEvent(964319671L, "tv_reminderbtn_click", true, params);
        }
    };

    /**
     * A null info is shown as not followed.
     */
    private void setFollowView(FollowHelper.Info info) {
        boolean isFollow = info != null && info.isFollow();
        tvFollow.setSelected(isFollow);
        tvFollow.setText(isFollow ? R.string.tracking : R.string.track);
    }

    /**
     * Counts below 10000 are shown as plain digits. Larger counts are passed to the ten-thousand
     * format string as count / 10000; for example, 12345 gives 1.2345. The track label is appended
     * after a space. totalFollowers is updated only when the text view and the context both exist.
     */
    private void setTvFollowerNum(int count) {
        Context context = getContext();
        if (tvFollowerNum == null || context == null) {
            return;
        }
        totalFollowers = count;
        String countText = count < 10 * 1000 ? Long.toString(count) :
                String.format(context.getString(R.string.favor_count_ten_k), (float) count / 10000);
        StringBuilder buffer = OutlinedHelpers.newBuilder(countText, " ");
        buffer.append(context.getString(R.string.track));
        tvFollowerNum.setText(buffer.toString());
    }

    /**
     * Requests the next batch of 10 avatars, starting at the current item count. It runs only when
     * no follower request is outstanding and the uuid is known. It also requires that the count is
     * at most MAX_LOADED_FOLLOWERS_COUNT and at most totalFollowers. Because both checks use <=,
     * the very first request passes when both counts are zero, and a request can still start at
     * 100 items, which allows up to 110.
     */
    private void loadFollowers() {
        if (!pollingFollowers && followersAdapter.getItemCount() <= MAX_LOADED_FOLLOWERS_COUNT &&
                (followersAdapter.getItemCount() <= totalFollowers) && uuid != null) {

            pollingFollowers = true;
            Tv24HoursManager tv24HoursManager = Tv24HoursManager.getInstnace(getContext());
            tv24HoursManager.loadChannelFollowingInfo(uuid, followersAdapter.getItemCount(), 10,
                    new Tv24HoursManager.IChannelFollowingInfoCallback() {
                        @Override
                        public void getError() {
                            pollingFollowers = false;
                        }

                        @Override
                        public void onGet(List<Avatar> avatars, int count) {
                            pollingFollowers = false;
                            Context ctx = getContext();
                            if (ctx == null) {
                                return;
                            }
                            // The first time the total goes past six, the strip is given a fixed
                            // width of six avatars plus seven paddings. For example, with 40 px
                            // avatars and 8 px padding that is 240 + 56 = 296 px, so any further
                            // avatars scroll.
                            if (followersAdapter.getItemCount() <= MAX_VISIBLE_FOLLOWERS_COUNT && count > MAX_VISIBLE_FOLLOWERS_COUNT) { // we are gonna set full width for the first time
                                int itemWidth = ctx.getResources()
                                        .getDimensionPixelOffset(R.dimen.item_follow_channel_avatar_size);
                                int itemLeftRightPadding = ctx.getResources()
                                        .getDimensionPixelOffset(R.dimen.item_channel_follow_avatar_padding);
                                ViewGroup.LayoutParams lp = rvFollowers.getLayoutParams();
                                lp.width = (itemWidth * MAX_VISIBLE_FOLLOWERS_COUNT) + (itemLeftRightPadding * (MAX_VISIBLE_FOLLOWERS_COUNT + 1));
                                rvFollowers.setLayoutParams(lp);
                            }

                            followersAdapter.addAll(avatars);
                            setTvFollowerNum(count);
                            // The strip is hidden whenever the server reports zero followers.
                            followersContainer.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                            videoContentAdapter.notifyDataSetChanged();
                            // When more than six followers exist but exactly six have loaded, the
                            // next batch is requested straight away instead of waiting for a
                            // scroll.
                            if (count > MAX_VISIBLE_FOLLOWERS_COUNT && followersAdapter.getItemCount() == MAX_VISIBLE_FOLLOWERS_COUNT) {
                                loadFollowers();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Opens the profile from the uuid, name and avatar tags on the tapped view. The click is
     * logged only when this channel's uuid is known.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View avatarView) {
            if (avatarView instanceof AvatarView) {
                AvatarView avatar = (AvatarView) avatarView;
                UserProfileFragment.launch(getActivity().getSupportFragmentManager(), (MainActivityController) getActivity(),
                        avatar.getTag(R.id.uuid).toString(),
                        avatar.getTag(R.id.name).toString(),
                        avatar.getTag(R.id.avatar).toString());

                if (ChannelContentFragment.this.uuid != null) {
                    Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
                    params.addToStore("pstaid", ChannelContentFragment.this.uuid);
                    logEvent(964319671L, "tv_channelcontent_avatar_click", true, params);
                }
            }
        }

    };

    /**
     * Keeps the list passed to its constructor and appends to it in place. addAll ignores null,
     * and both addAll and clear refresh the whole list.
     */
    public static class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.FollowerViewHolder> {

        @NonNull
        private final List<Avatar> avatars;

        @Nullable
        private View.OnClickListener onItemClickListener;

        public FollowersAdapter(@NonNull List<Avatar> avatars) {
            this.avatars = avatars;
        }

        public void addAll(@Nullable List<Avatar> moreAvatars) {
            if (moreAvatars == null) {
                return;
            }
            avatars.addAll(moreAvatars);
            notifyDataSetChanged();
        }

        public void clear() {
            avatars.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return avatars.size();
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(FollowerViewHolder holder, int position) {
            Avatar avatar = avatars.get(position);
            holder.bind(avatar.getImage(), avatar.getUuid(), avatar.getTitle());
            // The shared click listener is set again on every bind, so recycled views always carry
            // the current listener.
            holder.avatarView.setOnClickListener(onItemClickListener);
        }

        @Override
        public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each avatar gets the configured diameter, a rim, and half the configured padding on
            // each side, so two neighbours are separated by one full padding.
            AvatarView avatarView = (AvatarView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.avatar, parent, false);
            avatarView.setDiameter(parent
                    .getResources().getDimensionPixelSize(R.dimen.item_follow_channel_avatar_size));
            avatarView.setRim(true);
            int itemLeftRightPadding = parent
                    .getResources().getDimensionPixelSize(R.dimen.item_channel_follow_avatar_padding) / 2;
            avatarView.setPadding(itemLeftRightPadding, 0, itemLeftRightPadding, 0);
            return new FollowerViewHolder(avatarView);

        }

        /**
         * Wraps the AvatarView and forwards the image URL, uuid and name to its bind.
         */
        public static class FollowerViewHolder extends RecyclerView.ViewHolder {
            private AvatarView avatarView;

            public FollowerViewHolder(@NonNull AvatarView avatarView) {
                super(avatarView);
                this.avatarView = avatarView;
            }

            public void bind(String avatarUrl, String uuid, String name) {
                avatarView.bind(avatarUrl, uuid, name);
            }
        }
    }

}
