/*
 * Shows TV channel categories in a list whose header holds a promotions pager, category tags and,
 * when followed channels have videos, a grid of their latest videos. Overviews from
 * Tv24HoursManager, returned in onResume or passed to onUpdate, go through updateOverView, which
 * drops outsourced categories, copies FollowHelper follow flags onto the Channel and Promotion
 * objects kept in channelsMap and promotionMap, fills the adapter and rebuilds the header.
 * Reaching the list's end loads five more categories, one request at a time. Follow changes reach
 * those same objects through onFollowChanged and the follow button. onCreateView registers the
 * listeners that onDestroyView removes.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelOverview;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.LatestFollowedChannel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Promotion;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ChannelOverviewCover;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.VideoCoverMiniCard;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.holders.ChannelViewsHolder;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.holders.RowViewsHolder;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class ChannelOverviewFragment extends CommonFragment implements AbsListView.OnScrollListener,
        TVMainFragment.IPageDelegator, Tv24HoursManager.IChannelOverviewListener, FollowHelper.FollowStateListener {
    private static final String TAG = ChannelOverviewFragment.class.getSimpleName();

    /**
     * Set in onCreateView to the shared manager instance; onResume, reload, getFollowedVideos and
     * the header code all go through it.
     */
    public Tv24HoursManager tv24HoursManager;
    private ListView channelOverViewList;

    private LinearLayout headerContainer;

    private ChannelAdapter channelAdapter;

    /**
     * Null until the first non-null overview arrives; after that updateOverView only replaces it
     * and nothing here sets it back to null. reload, onScroll and updateErrorMsg all branch on
     * whether it is null.
     */
    private ChannelOverview channelOverview;

    private View errorContainer;
    private View errorMessageContainer;
    private ImageView emptyLoadingView;
    private FujiProgressDrawable emptyLoadingProgress;
    /**
     * Set after a load-more request is sent and cleared by both its success and error callbacks,
     * so the many onScroll calls fired while the end stays visible send only one request.
     */
    private boolean loadMoreRequested;


    private FollowHelper channelFollowHelper;
    /**
     * Maps channel uuid to the Channel objects the adapter rows bind, so follow updates flip the
     * flag on the exact object a row shows. trackFollowState adds to it and nothing removes
     * entries, so channels from an earlier overview stay reachable; a repeated uuid replaces the
     * older object.
     */
    private Map<String, Channel> channelsMap;
    /**
     * Maps promotion uuid to the promotions of the current header; setHeaderView clears and
     * refills it on every rebuild.
     */
    private Map<String, Promotion> promotionMap;

    /**
     * Created on the first non-empty followed-videos result and kept afterwards, even when the
     * cover inside is removed; setHeaderView adds it back after clearing the header.
     */
    private FrameLayout latestFollowedWrapper;
    /**
     * Null whenever no followed videos are shown; getFollowedVideos either builds it or rebinds
     * its holder.
     */
    private ChannelOverviewCover latestFollowedCover;

    /**
     * Lays out followed channels as mini video cards, two per row and at most two rows, each card
     * showing a channel title and that channel's first video.
     */
    public static class LatestFollowedVideosHolder extends RowViewsHolder<List<LatestFollowedChannel>> {

        private View.OnClickListener videoClickListener;
        private List<VideoCoverMiniCard> videoCovers;

        public LatestFollowedVideosHolder(@NonNull Context context, @NonNull List<LatestFollowedChannel> targetData, int width) {
            super(context, targetData, width);
        }

        /**
         * Stores the listener for cards built by later binds and sets it on cards already built;
         * videoCovers is only created in bindViews, so a bind has to have run before this is
         * called.
         */
        public void setListener(View.OnClickListener listener) {
            videoClickListener = listener;
            for (View view : videoCovers) {
                view.setOnClickListener(listener);
            }
        }

        @Override
        public void bindViews() {
            if (videoCovers == null) {
                videoCovers = new ArrayList<>();
            }

            // Rows are half the item count rounded up, capped at two: 3 channels give 1 + 1 = 2
            // rows, 5 give 2 + 1 = 3, cut to 2.
            int rows = targetData.size() / 2 + targetData.size() % 2;
            rows = rows > 2 ? 2 : rows;

            // Cards are rebuilt only when their count differs from the data size; otherwise the
            // existing cards are rebound below. With more than four channels at most four cards
            // exist, so the counts never match and the rebuild runs on every bind.
            if (videoCovers.size() != targetData.size()) {
                videoCovers.clear();
                rowViews.clear();
                LinearLayout layout;
                VideoCoverMiniCard videoCard;

                // Outer edges get the full padding and the edges between two cards get half each,
                // so the gap between cards matches the outer margin: if 8dp is 24px, the inner
                // edges are 12px and 12px.
                int padding = DisplayUtils.toPixels(context, 8f);
                int currentColum = 0;
                // currentColum counts cards made so far across all rows, and a row gets its second
                // card only while data remains for it. With 3 channels the first row holds cards 1
                // and 2 and the second row only card 3.
                for (int row = 0; row < rows; row++) {
                    layout = new LinearLayout(context);
                    layout.setWeightSum(1.0f);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    videoCard = (VideoCoverMiniCard) View.inflate(context, R.layout.view_tv_card_mini, null);
                    videoCard.setPadding(padding, padding, padding / 2, padding);
                    videoCard.getTvCategory().setVisibility(View.GONE);

                    videoCard.setOnClickListener(videoClickListener);
                    // Each card takes weight 0.5 of the row's 1.0 sum, so a lone card in the last
                    // row fills only the left half.
                    layout.addView(videoCard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                    videoCovers.add(videoCard);
                    currentColum++;
                    if (currentColum < targetData.size()) {
                        videoCard = (VideoCoverMiniCard) View.inflate(context, R.layout.view_tv_card_mini, null);

                        videoCard.setPadding(padding / 2, padding, padding, padding);
                        videoCard.getTvCategory().setVisibility(View.GONE);
                        videoCard.setOnClickListener(videoClickListener);
                        layout.addView(videoCard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                        videoCovers.add(videoCard);

                        currentColum++;
                    }

                    // Each row layout goes into the inherited rowViews list; nothing here attaches
                    // it to a parent.
                    rowViews.add(layout);
                }
            }

            // Card i is bound to data item i, in the order the cards were created.
            int index = 0;
            for (VideoCoverMiniCard videoCard : videoCovers) {
                LatestFollowedChannel followedChannel = targetData.get(index);

                videoCard.getTvProvider().setText(followedChannel.getTitle());
                // startVideoContentListener reads these tags: the Content as the default tag,
                // plus position and parent uuid. It unboxes position, so every card carries it,
                // and a card with no video carries no Content.
                videoCard.setTag(null);
                videoCard.setTag(R.id.position, index);
                videoCard.setTag(R.id.parent, followedChannel.getUuid());
                // A channel with no videos only updates the provider text and tags. The title and
                // image keep whatever an earlier bind set on that card.
                if (followedChannel.getVideos().size() > 0) {
                    Content content = followedChannel.getVideos().get(0);
                    videoCard.getTvMainTitle().setText(content.getTitle());
                    videoCard.setTag(content);

                    ImageResolution imageResolution;
                    if (content.getThumbnails().size() > 0) {
                        imageResolution = content.getThumbnails().get(0);
                    } else {
                        imageResolution = content.getMainImage();
                    }

                    // A missing image gives an empty URL rather than null.
                    ImageFetcher.getInstance().displayImage(imageResolution == null ? "" : imageResolution.getUrl(), videoCard.getIvCover() );
                }

                index++;
            }
        }
    }

    /**
     * Adapts the overview's categories to list rows; each category row is a FrameLayout wrapping
     * one ChannelOverviewCover whose holder renders that category's channels.
     */
    public class ChannelAdapter extends ArrayAdapter<Object> {

        public ChannelAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getViewTypeCount() {
            // One view type lets the list hand any recycled row to any position, which fits
            // getView building every category row the same way.
            return 1;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Object object = getItem(position);
            View view;
            if (object instanceof ChannelCategory) {
                ChannelCategory category = (ChannelCategory) object;

                ChannelOverviewCover contentCover;
                RowViewsHolder channelVideosHolder;

                int padding = DisplayUtils.toPixels(getContext(), 8);
                // A recycled FrameLayout is taken to hold the cover as its first child, as the
                // else branch builds it, so its holder is reused.
                if (convertView != null && convertView instanceof FrameLayout) {
                    view  = (FrameLayout) convertView;
                    contentCover = (ChannelOverviewCover) ((FrameLayout) view).getChildAt(0);

                    channelVideosHolder = contentCover.getRowViewsHolder();
                } else {
                    view = new FrameLayout(getContext());
                    view.setPadding(padding, 0, padding, 0);

                    contentCover = new ChannelOverviewCover(getContext());
                    // Only new rows get a holder and its listeners; recycled rows keep the ones
                    // set when they were built.
                    channelVideosHolder = new ChannelViewsHolder(getContext(), category);
                    ((ChannelViewsHolder)channelVideosHolder).setListeners(startChannelContentListener, startVideoContentListener, followClickListener);

                    contentCover.setViewHolder(channelVideosHolder);
                    ((FrameLayout) view).addView(contentCover);
                }

                // The holder is rebound on every call because a recycled row may have shown a
                // different category.
                channelVideosHolder.setTargetData(category);

                contentCover.setTitle(category.getTitle());
                // The title area carries the tags startSubchannelListener reads: the category
                // itself, its uuid and the row position, which that listener unboxes for any view
                // without a type tag.
                View clickTarget = contentCover.getTitleWrapper();
                clickTarget.setOnClickListener(startSubchannelListener);
                clickTarget.setTag(category);
                clickTarget.setTag(R.id.uuid, category.getUuid());
                clickTarget.setTag(R.id.position, position);

                view.setTag(category);
            } else {
                // Items that are not categories fall back to ArrayAdapter's own view.
                view = super.getView(position, convertView, parent);
            }

            return view;
        }
    }

    /**
     * Returns a new list without the outsourced categories, in the same order; the input list is
     * left unchanged and an empty input gives an empty list.
     */
    private List<ChannelCategory> filterExternalChannels(List<ChannelCategory> channelCategories) {
        List<ChannelCategory> channelCategoryList = new ArrayList<>();
        for (ChannelCategory category : channelCategories) {
            if (!category.isOutsource()) {
                channelCategoryList.add(category);
            }
        }
        return channelCategoryList;
    }

    /**
     * Builds a wrapping block of tag chips, one per category, outsourced ones included. In-app
     * categories open the channel list through startSubchannelListener, carrying a "tag" type tag
     * so it logs a tag click and skips the position; outsourced ones open the category URL,
     * captured when the chip is built, in the mini browser.
     */
    private View getChannelCategoryTagsView(List<ChannelCategory> channelCategories) {
        FlowLayout flowLayout = new FlowLayout(getContext());

        TextView textView;
        FlowLayout.LayoutParams layoutParams;
        int horizontalPadding = DisplayUtils.toPixels(getContext(), 6); // 6dp
        int verticalPadding = DisplayUtils.toPixels(getContext(), 4);
        for (ChannelCategory category : channelCategories) {
            textView = new TextView(getContext());

            textView.setBackgroundResource(R.drawable.bg_tv_tag);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(category.getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 14sp
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            // Only left and top margins are set, spacing each chip from the previous chip and from
            // the row above; the padding set after the loop frames the whole block.
            layoutParams.setMargins(horizontalPadding, verticalPadding, 0, 0); // divider

            if (!category.isOutsource()) {
                textView.setOnClickListener(startSubchannelListener);
                textView.setTag(category);
                textView.setTag(R.id.type, "tag");
                textView.setTag(R.id.uuid, category.getUuid());
            } else {
                final String url = category.getUrl();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiniBrowserActivity.launch(getContext(), url);
                    }
                });
            }

            flowLayout.addView(textView, layoutParams);
        }

        // The container gets 6dp on the sides and 8dp on top and bottom, reusing the two padding
        // variables.
        horizontalPadding = DisplayUtils.toPixels(getContext(), 6); // 6dp
        verticalPadding = DisplayUtils.toPixels(getContext(), 8); // 8dp
        flowLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        return flowLayout;
    }

    /**
     * Inflates a pager with one page per promotion and a dot tab strip. Each page is a cover view
     * with title, optional description and banner image, and a click on it goes to
     * promotionClickListener, which opens ChannelContentFragment.
     */
    private View getPromotionsView(final List<Promotion> promotions) {
        View view = View.inflate(getContext(), R.layout.view_slide_pager, null);
        ViewPager pageContainer = (ViewPager) view.findViewById(R.id.pager);

        // The page key returned from instantiateItem; isViewFromObject matches a page to its key
        // through the view_holder tag, and destroyItem removes the view the key holds.
        class ViewHolder {
            public View view;
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((ViewHolder)object).view);
            }

            @Override
            public int getCount() {
                return promotions.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Promotion promotion = promotions.get(position);

                Context context = container.getContext();

                RelativeLayout contentView = (RelativeLayout) View.inflate(context, R.layout.view_tv_cover, null);

                int padding = DisplayUtils.toPixels(context, 14f);
                int verticalPadding = DisplayUtils.toPixels(context, 14f);
                View titleWrapper = contentView.findViewById(R.id.title_container);
                titleWrapper.setPadding(padding, 0, padding, verticalPadding);

                ImageView bgGradient = (ImageView) contentView.findViewById(R.id.ivBgGradient);
                bgGradient.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                bgGradient.setAlpha(0.2f);

                TextView mainTitle = (TextView) contentView.findViewById(R.id.tvMainTitle);
                mainTitle.setText(promotion.getTitle());
                mainTitle.setVisibility(View.VISIBLE);

                TextView textView = (TextView) titleWrapper.findViewById(R.id.tvTitle);

                // The description line appears only when the text is non-null and non-empty;
                // otherwise it is GONE and takes no space.
                if (promotion.getDescription() != null && !promotion.getDescription().isEmpty() ) {
                    padding = DisplayUtils.toPixels(context, 6f);
                    textView.setMaxLines(2);
                    textView.setText(promotion.getDescription());
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    textView.setPadding(padding, 0, 0, 0);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }


                TextView followButton = (TextView)titleWrapper.findViewById(R.id.tvFollow);
                // The follow button is hidden but still labelled and wired; its label comes from
                // the follow flag that setHeaderView sets before building this pager.
                followButton.setVisibility(View.GONE);

                followButton.setText(promotion.isFollow() ? R.string.tracking : R.string.track);
                followButton.setTag(R.id.uuid, promotion.getUuid());
                followButton.setOnClickListener(followClickListener);

                ImageView coverView = (ImageView)contentView.findViewById(R.id.ivCover);
                ImageFetcher.getInstance().displayImage(promotion.getBanner().getThumb().getUrl(), coverView);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.view = contentView;

                // These are the tags promotionClickListener reads: position and uuid for the log
                // event, uuid and title for opening the content.
                contentView.setTag(R.id.view_holder, viewHolder);
                contentView.setTag(R.id.position, position);
                contentView.setTag(R.id.uuid, promotion.getUuid());
                contentView.setTag(R.id.title, promotion.getTitle());

                contentView.setOnClickListener(promotionClickListener);
                container.addView(contentView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return viewHolder;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison, so only the exact key object returned for a page matches
                // it.
                return view.getTag(R.id.view_holder) == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // every page's tab is shown as a dot
                return "•";
            }
        };

        pageContainer.setAdapter(pagerAdapter);
        PagerSlidingTabStrip pagerTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTabGravity(PagerSlidingTabStrip.TAB_GRAVITY_CENTER);
        pagerTabStrip.setViewPager(pageContainer);
        return view;
    }

    public static ChannelOverviewFragment newInstance() {
        return new ChannelOverviewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and both maps belong to the fragment instance, so they outlive a destroyed
        // view and the same adapter is set on the list when onCreateView runs again.
        channelAdapter = new ChannelAdapter(getContext(), 0);

        loadMoreRequested = false;

        channelsMap = new HashMap<>();
        promotionMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channel_list, container, false);

        View headerView = root.findViewById(R.id.action_bar);
        FujiUiUtils.setHeaderColor(
                getResources().getColor(R.color.bg_actionbar_tv_start),
                getResources().getColor(R.color.bg_actionbar_tv_end),
                headerView);

        channelOverViewList = (ListView) root.findViewById(R.id.listView);
        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // The header container is added as a non-selectable header before setAdapter, the order
        // older platform versions require. It also counts in the item totals onScroll receives.
        channelOverViewList.addHeaderView(headerContainer, null, false);

        channelOverViewList.setAdapter(channelAdapter);
        channelOverViewList.setOnScrollListener(this);
        // A transparent selector keeps pressed rows from being highlighted.
        channelOverViewList.setSelector(android.R.color.transparent);

        initErrorLoading(root);

        tv24HoursManager = Tv24HoursManager.getInstnace(getContext());
        // Registered as the overview listener here and unregistered in onDestroyView.
        tv24HoursManager.registerChannelOverlay(this);

        // Registered with the view, so a view rebuilt from the back stack registers again, and
        // removed in onDestroyView.
        channelFollowHelper = FollowHelper.getInstance(getContext());
        channelFollowHelper.addStateListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the view in its loading state: the error container visible with a running spinner and
     * its message hidden. The refresh link calls reload, which acts only once the spinner has
     * stopped and no overview exists.
     */
    private void initErrorLoading(View root) {
        FragmentActivity activity = getActivity();
        errorContainer = root.findViewById(R.id.error_container);
        errorContainer.setVisibility(View.VISIBLE);

        emptyLoadingView = (ImageView) errorContainer.findViewById(R.id.progress_bar);
        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        errorMessageContainer.setVisibility(View.GONE);

        emptyLoadingProgress = new FujiProgressDrawable(activity);
        emptyLoadingView.setImageDrawable(emptyLoadingProgress);
        emptyLoadingView.setVisibility(View.VISIBLE);
        emptyLoadingProgress.start();

        TextView refresh = (TextView) errorMessageContainer.findViewById(R.id.tvRefresh);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Logs a ScreenView event tagged with this screen's name.
     */
    private void logScreenView() {
        Yi13nUtils.EventParams extra = new Yi13nUtils.EventParams();
        extra.addToStore("screen_name", getScreenName());

        logEvent(964319671L, "ScreenView", true, extra);
    }

    @Override
    public void notifyConnectivityChanged() {
        super.notifyConnectivityChanged();

        // Ignores the change while detached; a reconnect only calls reload, which does nothing
        // once an overview is shown.
        if (!isAdded()) {
            return;
        }

        if (isNetworkConnect()) {
            reload();
        }
    }

    /**
     * Requests the overview again only when nothing is shown and no load is running, judged by the
     * spinner being hidden, then swaps the error message for the spinner. The call's return value
     * is ignored, so any result is picked up only through the listener callbacks.
     */
    private void reload() {
        if (channelOverview == null && emptyLoadingView.getVisibility() != View.VISIBLE) {
            //request data
            tv24HoursManager.getChannelOverview();
            errorMessageContainer.setVisibility(View.GONE);
            emptyLoadingView.setVisibility(View.VISIBLE);
            emptyLoadingProgress.start();
        }
    }

    /**
     * Rebuilds the header from an overview: promotions get their follow flags from FollowHelper,
     * then the header is cleared and refilled with the promotions pager, the tag block and, if it
     * exists, the followed-videos wrapper, in that order.
     */
    private void setHeaderView(ChannelOverview channelOverview) {
        // After onDestroyView the helper is null and the header is left untouched.
        if (channelFollowHelper == null) {
            return;
        }

        promotionMap.clear();
        List<Promotion> promotions = channelOverview.getPromotions();
        List<String> uuidList = new ArrayList<>();
        for (Promotion promotion : promotions) {
            uuidList.add(promotion.getUuid());
            promotionMap.put(promotion.getUuid(), promotion);
        }

        // One batched status query covers every promotion; each answer is matched back by uuid
        // through promotionMap.
        List<FollowHelper.Info> infoList = channelFollowHelper.queryStatus(uuidList);

        for (FollowHelper.Info info : infoList) {
            Promotion promotion = promotionMap.get(info.getObservingId());
            promotion.setFollow(info.isFollow());
        }

        headerContainer.removeAllViews();
        int screenWidth = DisplayUtils.getDisplayWidthPixels(getContext());
        // The pager spans the screen width with a 16:9 height rounded to nearest: a 1080px width
        // gives 9 × 1080 / 16 = 607.5, and adding 0.5 before truncating gives 608.
        headerContainer.addView(getPromotionsView(channelOverview.getPromotions()), screenWidth, (int)(9.0f*screenWidth/16.0f + 0.5f));
        headerContainer.addView(getChannelCategoryTagsView(channelOverview.getChannelCategories()), ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        // removeAllViews detached the wrapper, so it is added back last, keeping the followed
        // block below the tags.
        if (latestFollowedWrapper != null) {
            headerContainer.addView(latestFollowedWrapper, ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Registers every channel of the given categories in channelsMap and copies their follow state
     * from one batched FollowHelper query onto the Channel objects. Callers run it before adding
     * the categories to the adapter, so rows are first drawn with the right flags. Skipped after
     * onDestroyView.
     */
    private void trackFollowState(List<ChannelCategory> categories) {
        if (channelFollowHelper == null) {
            return;
        }

        List<Channel> channels = new ArrayList<>();
        for (ChannelCategory category : categories) {
            channels.addAll(category.getChannels());
        }

        List<String> uuidList = new ArrayList<>();
        for (Channel channel : channels) {
            channelsMap.put(channel.getUuid(), channel);
            uuidList.add(channel.getUuid());
        }

        List<FollowHelper.Info> infoList = channelFollowHelper.queryStatus(uuidList);
         for (FollowHelper.Info info : infoList) {
            Channel channel = channelsMap.get(info.getObservingId());
            channel.setFollow(info.isFollow());
        }
    }

    /**
     * Requests the latest videos of followed channels and builds, updates or removes the followed
     * block in the header. The callback may arrive after the fragment is detached, which the
     * success path checks before touching any view.
     */
    private void getFollowedVideos() {
        tv24HoursManager.getFollowedLatestVideos(new Tv24HoursManager.IFollowedLatestVideoCallback() {
            @Override
            public void onGet(List<LatestFollowedChannel> followedChannels) {
                if (!isAdded()) {
                    return;
                }

                if (followedChannels.size() > 0 ) {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // The wrapper is made once and added straight to the header, so its position
                    // depends on call order; a later setHeaderView moves it below the tags.
                    if (latestFollowedWrapper == null) {
                        latestFollowedWrapper = new FrameLayout(context);
                        int padding = DisplayUtils.toPixels(context, 8);
                        latestFollowedWrapper.setPadding(padding, 0, padding, 0);
                        headerContainer.addView(latestFollowedWrapper, ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
                    }

                    // The first result builds the cover and its holder; later results only hand
                    // the new list to the existing holder.
                    if (latestFollowedCover == null) {
                        latestFollowedCover = new ChannelOverviewCover(context);
                        ChannelOverviewFragment.LatestFollowedVideosHolder latestFollowedVideosHolder = new ChannelOverviewFragment.LatestFollowedVideosHolder(context, followedChannels, ListView.LayoutParams.MATCH_PARENT);
                        latestFollowedVideosHolder.setListener(startVideoContentListener);
                        latestFollowedCover.setViewHolder(latestFollowedVideosHolder);
                        // The title is the "tracking" string followed by the channels string, and
                        // that same text is passed to the followed-channels list on click.
                        latestFollowedCover.setTitle(context.getResources().getString(R.string.tracking) + getString(R.string.tv_category_channels));
                        latestFollowedCover.getTitleWrapper().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                                eventParams.addToStore("cat", "myfollowed");
                                logEvent(964319671L,
                                        "tv_channeloverview_channel_click",
                                        true, eventParams);

                                if (getActivity() instanceof  MainActivityController) {
                                    MainActivityController activityController = (MainActivityController) getActivity();
                                    ChannelListFragment.launchForFollowed(getActivity().getSupportFragmentManager(), activityController, latestFollowedCover.getTitle());
                                }
                            }
                        });

                        latestFollowedCover.setShowDividers(0);
                        latestFollowedWrapper.addView(latestFollowedCover, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        // Only the data changes; the cover, its title and its click handling built
                        // above are kept.
                        latestFollowedCover.getRowViewsHolder().setTargetData(followedChannels);
                    }
                } else { // No result, remove the followed cover.
                    releaseFolloedCover();
                }
            }

            @Override
            public void getError() {
                releaseFolloedCover();
            }

            // Removes only the cover; the wrapper stays in the header, empty, and the next
            // non-empty result builds a fresh cover and holder.
            private void releaseFolloedCover() {
                if (latestFollowedCover != null) {
                    latestFollowedWrapper.removeView(latestFollowedCover);
                    latestFollowedCover = null;
                }
            }
        });
    }

    /**
     * With no overview yet, the one the manager returns is shown at once, a null one being ignored
     * by updateOverView. With one already shown, the call's return value is dropped. Followed
     * videos are fetched on every resume so the block matches the current followed list each time
     * the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (channelOverview == null){
            updateOverView(tv24HoursManager.getChannelOverview());
        } else {
            tv24HoursManager.getChannelOverview();
        }

        getFollowedVideos();
    }

    /**
     * Undoes the registrations made when the view was created. The follow helper is nulled, so the
     * null checks in setHeaderView, trackFollowState and followClickListener skip their work until
     * the view is created again.
     */
    @Override
    public void onDestroyView() {
        // Undoes the registrations from onCreateView; nulling the helper makes the
        // follow-dependent code skip its work until the view is created again.
        channelOverViewList.setOnScrollListener(null);
        Tv24HoursManager.getInstnace(getContext()).unRegisterChannelOverlay(this);

        channelFollowHelper.removeStateListener(this);
        channelFollowHelper = null;

        super.onDestroyView();
    }

    /**
     * Applies follow changes to known channels only, and only where the flag actually differs; the
     * adapter is refreshed once, and only if something changed. For followed [a, b] where a is
     * known and unfollowed and b is unknown, a flips to followed and b is ignored. Promotions are
     * not touched here.
     */
    @Override
    public void onFollowChanged(List<String> followedUuids, List<String> unfollowedUuids) {
        boolean changed = false;
        if (followedUuids != null && followedUuids.size() > 0) {
            for (String uuid : followedUuids) {
                Channel channel = channelsMap.get(uuid);
                if (channel != null && !channel.isFollow()) {
                    channel.setFollow(true);
                    changed = true;
                }
            }
        }

        if (unfollowedUuids != null && unfollowedUuids.size() > 0) {
            for (String uuid : unfollowedUuids) {
                Channel channel = channelsMap.get(uuid);
                if (channel != null && channel.isFollow()) {
                    channel.setFollow(false);
                    changed = true;
                }
            }
        }

        if (changed) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end counts as reached when the visible range covers the last item: first 10 plus 5
        // visible gives 15, which meets a total of 15. Header rows are part of these counts.
        if (channelOverview != null
                && (firstVisibleItem + visibleItemCount) >= totalItemCount
                && !loadMoreRequested
                && channelOverview.needLoadMore()) {

            // The offset is the number of available categories, counted before outsourced ones are
            // filtered, and five more are asked for.
            Tv24HoursManager.getInstnace(getContext()).loadmoreChannelCategories(channelOverview.getAvailableChannelCategories().size(), 5, new Tv24HoursManager.IChannelCateogryRequestCallback() {
                @Override
                public void onGet(List<ChannelCategory> moreCategories) {
                    // The overview's loadMore receives the new categories; the list it returns
                    // loses its outsourced entries and gets follow state before reaching the
                    // adapter.
                    List<ChannelCategory> filterExternalLinkCategory = channelOverview.loadMore(moreCategories);
                    List<ChannelCategory> filterCategories = filterExternalChannels(filterExternalLinkCategory);
                    trackFollowState(filterCategories);
                    channelAdapter.addAll(filterCategories);
                    loadMoreRequested = false;
                }

                @Override
                public void getError() {
                    loadMoreRequested = false;
                }
            });
            // Set once the request is sent, so the flag covers the wait until either callback
            // clears it.
            loadMoreRequested = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Manager callback carrying a fresh overview.
     */
    @Override
    public void onUpdate(ChannelOverview channelOverview) {
        updateOverView(channelOverview);
    }

    /**
     * Manager callback for a failed overview request.
     */
    @Override
    public void getError() {
        updateErrorMsg();
    }

    /**
     * Acts only while the error container is visible, which holds from view creation until the
     * first overview; it stops the spinner, then hides the whole container if an overview exists
     * or shows the error message if not. Once hidden, the container is not shown again for this
     * view.
     */
    private void updateErrorMsg() {
        if (errorContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        if (emptyLoadingView.getVisibility() == View.VISIBLE) {
            emptyLoadingView.setVisibility(View.GONE);
            emptyLoadingProgress.stop();
        }

        if (channelOverview != null) {
            errorContainer.setVisibility(View.GONE);
        } else {
            errorMessageContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null overviews are ignored. The adapter is cleared only when an earlier overview is being
     * replaced. The field is set before updateErrorMsg, which hides the loading state only when an
     * overview exists.
     */
    private void updateOverView(ChannelOverview channelOverview) {
        if (channelOverview == null) {
            return;
        }

        if (this.channelOverview != null) {
            channelAdapter.clear();
        }

        this.channelOverview = channelOverview;
        updateErrorMsg();

        // Categories come from getAvailableChannelCategories minus outsourced ones; follow state
        // is set before the rows are added, and the header is rebuilt last.
        List<ChannelCategory> channelCategories = filterExternalChannels(this.channelOverview.getAvailableChannelCategories());
        trackFollowState(channelCategories);
        channelAdapter.addAll(channelCategories);

        setHeaderView(channelOverview);
    }

    /**
     * Logs the screen view each time this page becomes the current one.
     */
    @Override
    public void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            logScreenView();
        }
    }

    @Override
    public String getScreenName() {
        return "tvchanneloverview";
    }

    /**
     * Toggles follow on the clicked view optimistically: its selected state stands for the current
     * follow state, so the label and selection flip at once and the request follows. Does nothing
     * after onDestroyView or when requestLogin returns true. The click is logged whatever the
     * request's outcome.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (channelFollowHelper == null) {
                return;
            }

            if (requestLogin()) {
                return;
            }

            String uuid = (String) v.getTag(R.id.uuid);

            // Selected means followed, so a click on an unselected view asks to follow.
            final boolean requestFollow = !v.isSelected();

            if (v instanceof TextView) {
                ((TextView) v).setText(requestFollow ? R.string.tracking : R.string.track);
            }

            v.setSelected(requestFollow);

            FollowHelper.RequestCallback requestCallback = new FollowHelper.RequestCallback() {
                @Override
                public void onFail(String uuid) {
                    // Views can be recycled and rebound to another uuid. The text and selection are
                    // restored only when this view still shows the uuid that failed.
                    final String currentUUID = (String) v.getTag(R.id.uuid);
                    if (uuid.equals(currentUUID)) {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(requestFollow ? R.string.track : R.string.tracking);
                        }
                        v.setSelected(!requestFollow);
                    }
                }

                // On success the Channel and Promotion objects with that uuid take the confirmed
                // state; only the channel path refreshes the list, because promotion pages are not
                // adapter rows.
                @Override
                public void onSuccess(String uuid, boolean follow) {
                    Channel channel = channelsMap.get(uuid);
                    if (channel != null) {
                        channel.setFollow(follow);
                        channelAdapter.notifyDataSetChanged();
                    }

                    Promotion promotion = promotionMap.get(uuid);
                    if (promotion != null) {
                        promotion.setFollow(follow);
                    }
                }
            };

            if (requestFollow) {
                channelFollowHelper.requestFollowChannel(uuid, requestCallback);
            } else {
                channelFollowHelper.requestUnFollow(uuid, requestCallback);
            }

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("sn", "tvchanneloverview");
            eventParams.addToStore("pstaid", uuid);
            eventParams.addToStore("type", requestFollow ? "follow" : "unfollow");
            logEvent(964319671L,
                    "tv_followbtn_click",
                    true, eventParams);
        }
    };

    /**
     * Shared by category title areas and tag chips. A chip carries the type tag "tag" and logs a
     * tag click without position; any other view must carry an Integer position tag, which is
     * unboxed for the log. The channel list opens only when the default tag is a ChannelCategory,
     * and it receives the category's clone().
     */
    private View.OnClickListener startSubchannelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uuid = (String) v.getTag(R.id.uuid);

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("pstaid", uuid);

            if (v.getTag(R.id.type) == null || !"tag".equals(v.getTag(R.id.type))) {
                eventParams.addToStore("cpos", (int)v.getTag(R.id.position));

                logEvent(964319671L,
                        "tv_channeloverview_category_click",
                        true, eventParams);
            } else {

                logEvent(964319671L,
                        "tv_channeloverview_categorytag_click",
                        true, eventParams);
            }

            if (getActivity() instanceof MainActivityController && v.getTag() != null
                    && v.getTag() instanceof ChannelCategory) {
                MainActivityController activityController = (MainActivityController) getActivity();
                ChannelListFragment.launch(getActivity().getSupportFragmentManager(), activityController,
                        ((ChannelCategory)v.getTag()).clone());
            }
        }
    };

    /**
     * Reads the parent, uuid, position and title tags of the clicked channel view; position is
     * unboxed, so the view must carry it. The click is always logged, but the channel opens only
     * when a uuid is present.
     */
    private View.OnClickListener startChannelContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String parent = (String) v.getTag(R.id.parent);
            String uuid = (String) v.getTag(R.id.uuid);
            int cardPosition = (int)v.getTag(R.id.position);

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("cat", parent);
            eventParams.addToStore("pstaid", uuid);
            eventParams.addToStore("cpos", cardPosition);

            logEvent(964319671L,
                    "tv_channeloverview_channel_click",
                    true, eventParams);

            if (getActivity() instanceof MainActivityController && uuid != null) {
                MainActivityController activityController = (MainActivityController) getActivity();
                ChannelContentFragment.launch(getActivity().getSupportFragmentManager(), activityController, (String) v.getTag(R.id.uuid), (String) v.getTag(R.id.title) );
            }
        }
    };

    /**
     * Reads the tags set on each promotion page in getPromotionsView and opens
     * ChannelContentFragment with that page's uuid and title.
     */
    private View.OnClickListener promotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uuid = (String) v.getTag(R.id.uuid);
            int cardPosition = (int)v.getTag(R.id.position);

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("pstaid", uuid);
            eventParams.addToStore("cpos", cardPosition);

            logEvent(964319671L,
                    "tv_channeloverview_promote_click",
                    true, eventParams);

            if (getActivity() instanceof MainActivityController && uuid != null) {
                MainActivityController activityController = (MainActivityController) getActivity();
                ChannelContentFragment.launch(getActivity().getSupportFragmentManager(), activityController, (String) v.getTag(R.id.uuid), (String) v.getTag(R.id.title) );
            }
        }
    };

    /**
     * Logs with the parent and position tags, then, when the default tag is a Content, opens the
     * TV content screen with a one-item list starting at index 0. A followed card whose channel
     * has no videos carries no Content, so its click is logged but opens nothing.
     */
    private View.OnClickListener startVideoContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String parent = (String) v.getTag(R.id.parent);
            int cardPosition = (int)v.getTag(R.id.position);

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("cat", parent);
            eventParams.addToStore("cpos", cardPosition);

            logEvent(964319671L,
                    "tv_channeloverview_video_click",
                    true, eventParams);

            if (getActivity() instanceof MainActivityController) {
                Object object = v.getTag();
                if (object != null && object instanceof Content) {
                    MainActivityController activityController = (MainActivityController) getActivity();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ArrayList<Content> videos = new ArrayList<>();
                    videos.add((Content)object);
                    ContentControlFragment.launchForTV(0, videos,
                            getResources().getColor(R.color.bg_actionbar_tv_start),
                            getResources().getColor(R.color.bg_actionbar_tv_end),
                            fm, activityController);
                }
            }
        }
    };
}
