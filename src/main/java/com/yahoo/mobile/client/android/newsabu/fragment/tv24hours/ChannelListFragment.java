/*
 * Shows a scrollable list of TV channels: either the channels of one category, under a cover
 * header that has its own follow button for the category, or the current user's followed channels.
 * Rows come from the category in the arguments or from Tv24HoursManager. More pages are requested
 * when the list reaches its end, as long as needLoadMore is set and no request is running. Follow
 * state is shared through channelBaseMap, which keys every loaded channel (and, for a category,
 * the category itself) by uuid. FollowHelper status queries, change broadcasts and button clicks
 * update those objects, then refresh the header label or the adapter. setErrorMsg swaps an overlay
 * between loading, not-logged-in, request-error, no-channel and hidden, and login or logout
 * reloads or clears the followed list.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelBase;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ParentInfo;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ChannelView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.fuji.FujiProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import shared.tracking.event.util.EventParamsFactory;

/**
 * Scroll callbacks drive paging, FollowStateListener keeps follow labels in step with follows made
 * elsewhere, setCurrent comes from the hosting page, and account callbacks reload or clear the
 * followed list.
 */
public class ChannelListFragment extends CommonFragment implements AbsListView.OnScrollListener, FollowHelper.FollowStateListener, TVMainFragment.IPageDelegator, HomerunAccountManager.AccountStateListener {
    private static final String TAG = ChannelListFragment.class.getSimpleName();

    private static final String ARGS_CHANNEL = "channel";
    private static final String ARGS_LAUNCH_INTERNAL = "launch_interanl";
    private static final String ARGS_SCREEN_NAME = "screen_name";
    private static final String ARGS_TYPE = "type";
    /**
     * These two values of ARGS_TYPE pick the header, account listening, event names and which
     * manager request loads rows.
     */
    private static final String TYPE_CHANNEL = "type_channel";
    private static final String TYPE_FOLLOW = "type_followed";

    private ListView listView;
    private View viewHeader;
    private SubChannelAdapter adapter;
    private ChannelCategory channelCategory;
    private boolean isCurrent;
    /**
     * When true the fragment is hosted inside another page: its own action bar stays hidden, and
     * the screen view is logged from setCurrent rather than onCreateView.
     */
    private boolean launchInternal;
    private View errorContainer;
    private View errorMessageContainer;
    private TextView tvErrorMessage;
    private TextView tvHeaderFollow;
    private FollowHelper channelFollowHelper;
    private TextView tvRefresh;
    private FujiProgressDrawable emptyLoadingProgress;
    private ImageView emptyLoadingView;
    private ImageView ivCover;
    private Runnable followTipRunnable;
    /**
     * Maps uuid to the model object whose follow flag is shown. It is also used to drop channels
     * that a later page repeats.
     */
    private Map<String, ChannelBase> channelBaseMap;
    @Nullable
    private String type;
    /**
     * True from the moment a request is issued until either callback runs, so onScroll does not
     * start a second request for the same page.
     */
    private boolean isPolling = false;
    /**
     * Copied from the server's hasNext. Cleared when an error leaves the list empty or on logout,
     * and set again on login.
     */
    private boolean needLoadMore = true;
    @Nullable
    private String screenName;
    private ImageView actionBarBack;

    /**
     * Shared by the header's follow button and every row's follow control; the clicked view must
     * carry the channel uuid under R.id.uuid and its title under R.id.title.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (channelFollowHelper == null) return;
            // Nothing is sent when requestLogin() reports true.
            if (requestLogin()) return;
            final String observerId = (String) v.getTag(R.id.uuid);

            // Selected means followed. The label and selection are flipped before the request
            // returns, so the tap gets instant feedback.
            final boolean requestFollow = !v.isSelected();
            if (v instanceof TextView) {
                ((TextView) v).setText(requestFollow ? R.string.tracking : R.string.track);
            }
            v.setSelected(requestFollow);

            // The view can be recycled by the ListView and rebound to another channel before the
            // request returns, so the failure path only restores the label and selection while the
            // view still carries the uuid that was requested.
            FollowHelper.RequestCallback requestCallback = new FollowHelper.RequestCallback() {
                @Override
                public void onFail(String uuid) {
                    if (uuid.equals(v.getTag(R.id.uuid))) {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(requestFollow ? R.string.track : R.string.tracking);
                        }
                        v.setSelected(!requestFollow);
                    }
                }

                @Override
                public void onSuccess(String uuid, boolean isFollow) {
                    // The model flag is only changed on success. Only channel rows need an adapter
                    // refresh, because the header button already shows the new state.
                    ChannelBase channelBase = channelBaseMap.get(uuid);
                    if (channelBase != null) {
                        channelBase.setFollow(isFollow);
                    }
                    if (channelBase != null && ChannelBase.TYPE_CHANNEL.equals(channelBase.getType())) {
                        adapter.notifyDataSetChanged();
                    }
                }
            };

            if (requestFollow) {
                channelFollowHelper.requestFollowChannel(observerId, requestCallback);
                // The tutorial is only started on a follow, and gets the title the view carries.
                startFollowTutorial((String)v.getTag(R.id.title));
            } else {
                channelFollowHelper.requestUnFollow(observerId, requestCallback);
            }

            Yi13nUtils.EventParams params = EventParamsFactory.withPairs("sn", "tvchannelcategory", "pstaid", observerId);
            params.addToStore("type", requestFollow ? "follow" : "unfollow");
            logEvent(964319671L, "tv_followbtn_click", true, params);
        }
    };

    /**
     * Handles taps on the category header and on channel rows. Each must carry an Integer under
     * R.id.position, because the cast unboxes it; the header uses 0.
     */
    private View.OnClickListener startChannelContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uuid = (String) v.getTag(R.id.uuid);
            int position = (int) v.getTag(R.id.position);
            Yi13nUtils.EventParams eventParams = EventParamsFactory.withPair("pstaid", uuid);
            eventParams.addToStore("cpos", position);
            // The event is logged before the guard below, so the tap is counted even when no page
            // opens.
            logEvent(964319671L, TYPE_CHANNEL.equals(type) ? "tv_channelcategory_channel_click" : "tv_channelfollow_channel_click", true, eventParams);

            if (!(getActivity() instanceof MainActivityController)
                    || uuid == null) return;
            MainActivityController controller = (MainActivityController) getActivity();
            ChannelContentFragment.launch(getActivity().getSupportFragmentManager(), controller, (String) v.getTag(R.id.uuid), (String) v.getTag(R.id.title));
        }
    };

    /**
     * Opens the tapped video in the TV player as a one-item list starting at index 0. The clicked
     * view's plain tag must be a Content, or nothing opens.
     */
    private View.OnClickListener startVideoContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uuid = (String) v.getTag(R.id.uuid);
            int position = (int) v.getTag(R.id.position);
            Yi13nUtils.EventParams eventParams = EventParamsFactory.withPair("pstaid", uuid);
            eventParams.addToStore("cpos", position);
            logEvent(964319671L, TYPE_CHANNEL.equals(type) ? "tv_channelcategory_video_click" : "tv_channelfollow_video_click", true, eventParams);

            if (!(getActivity() instanceof MainActivityController)) return;
            MainActivityController controller = (MainActivityController) getActivity();

            Object object = v.getTag();
            if (object == null || !(object instanceof Content)) return;

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            ArrayList<Content> contents = new ArrayList<>();
            contents.add((Content) object);
            ContentControlFragment.launchForTV(0, contents, getResources().getColor(R.color.bg_actionbar_tv_start), getResources().getColor(R.color.bg_actionbar_tv_end), fragmentManager, controller);
        }
    };

    /**
     * Builds a followed-channels instance around an empty category with only a title. Its channel
     * list is empty rather than null, so onCreate issues no request. The first page is loaded by
     * onScroll, because with no rows 0 + 0 is not less than 0.
     */
    public static ChannelListFragment newFollowingInstance(String channelTitle) {
        ChannelCategory channelCategory = new ChannelCategory("", channelTitle, "", "", new ArrayList<Channel>());

        ChannelListFragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_CHANNEL, channelCategory);
        bundle.putString(ARGS_TYPE, TYPE_FOLLOW);
        bundle.putBoolean(ARGS_LAUNCH_INTERNAL, true);
        bundle.putString(ARGS_SCREEN_NAME, "tvchannelfollow");
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A null category means the followed list. onCreate then calls loadMore(null) at once, which
     * is harmless because the follow path ignores the category.
     */
    public static ChannelListFragment newInstance(@Nullable ChannelCategory channelCategory) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(ARGS_CHANNEL, channelCategory);
        final String type = channelCategory == null ? TYPE_FOLLOW : TYPE_CHANNEL;
        bundle.putString(ARGS_TYPE, type);
        bundle.putBoolean(ARGS_LAUNCH_INTERNAL, true);
        String screenName = TYPE_FOLLOW.equals(type) ? "tvchannelfollow" : "tvchannelcategory";
        bundle.putString(ARGS_SCREEN_NAME, screenName);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Opens a category list as a standalone page. ARGS_LAUNCH_INTERNAL is not put, so it reads as
     * false and the page shows its own action bar.
     */
    public static void launch(FragmentManager fragmentManager, MainActivityController controller, ChannelCategory channelCategory) {
        launch(fragmentManager, controller, channelCategory, TYPE_CHANNEL);
    }

    public static void launchForFollowed(FragmentManager fragmentManager, MainActivityController controller, String channelTitle) {
        ChannelCategory channelCategory = new ChannelCategory("", channelTitle, "", "", new ArrayList<Channel>());
        launch(fragmentManager, controller, channelCategory, TYPE_FOLLOW);
    }

    private static void launch(FragmentManager fragmentManager, MainActivityController controller, ChannelCategory channelCategory, String type) {
        Fragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_CHANNEL, channelCategory);
        bundle.putString(ARGS_TYPE, type);
        String screenName = TYPE_FOLLOW.equals(type) ? "tvchannelfollow" : "tvchannelcategory";
        bundle.putString(ARGS_SCREEN_NAME, screenName);
        fragment.setArguments(bundle);

        // The fragment already in the container is hidden, not removed, so popping the back stack
        // shows it again in its old state.
        Fragment currentFragment = fragmentManager.findFragmentById(controller.getContainerID());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slides in from the left on enter and slides out to the right on pop; the other two
        // transitions have no animation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.no_animation, R.anim.no_animation, R.anim.slide_right_out);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(controller.getContainerID(), fragment);
        fragmentTransaction.hide(currentFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        channelCategory = bundle.getParcelable(ARGS_CHANNEL);
        launchInternal = bundle.getBoolean(ARGS_LAUNCH_INTERNAL, false);
        // A standalone page is current as soon as it exists; an embedded one waits for setCurrent.
        isCurrent = !launchInternal;
        type = bundle.getString(ARGS_TYPE);
        screenName = bundle.getString(ARGS_SCREEN_NAME);

        // Resource 0 is passed because getView builds its own row views and never inflates a
        // resource.
        adapter = new SubChannelAdapter(getContext(), 0);
        channelFollowHelper = FollowHelper.getInstance(getContext());
        // Registered here and removed in onDestroy, so broadcasts also reach the fragment while
        // its view is torn down.
        channelFollowHelper.addStateListener(this);
        channelBaseMap = new HashMap<>();

        // The adapter is built here, not in onCreateView, so loaded rows survive a view rebuild. A
        // null category or channel list means the rows must be fetched.
        if (channelCategory != null && channelCategory.getChannels() != null) {
            // Channels given in the arguments are shown at once and registered in channelBaseMap,
            // so their follow flags are filled in from FollowHelper.
            adapter.addAll(channelCategory.getChannels());
            trackFollowState(channelCategory.getChannels());
        } else {
            loadMore(channelCategory);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_channel_list, container, false);

        View actionBar = layout.findViewById(R.id.action_bar);
        // Standalone mode: colours and shows the action bar, asks the activity to hide its
        // navigation (undone in onDestroyView), and logs the screen view here because setCurrent
        // is not called for this case.
        if (!launchInternal) {
            FujiUiUtils.setHeaderColor(getResources().getColor(R.color.bg_actionbar_tv_start), getResources().getColor(R.color.bg_actionbar_tv_end), actionBar);
            actionBar.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) actionBar.findViewById(R.id.tv_title);
            tvTitle.setText(channelCategory.getTitle());
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_tv));

            if (getActivity() instanceof MainActivityController) {
                ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
            }

            logScreenView();
        } else {
            actionBar.setVisibility(View.GONE);
        }

        // Create the error view
        initErrorLoading(layout);

        listView = (ListView) layout.findViewById(R.id.listView);
        listView.setDividerHeight(1);

        // 6 dp is applied left and right of the list and again inside the header.
        int padding = DisplayUtils.toPixels(getContext(), 6.0f);
        listView.setPadding(padding, 0, padding, 0);

        if (TYPE_CHANNEL.equals(type)) {
            viewHeader = inflater.inflate(R.layout.view_tv_cover, container, false);
            // The header spans the screen less both side paddings and keeps a 168:606 ratio. For
            // example, a width of 1068 px gives 1068 * 168 / 606 = 296.08, and adding 0.5 rounds
            // it to 296 px.
            int width = DisplayUtils.getDisplayWidthPixels(getContext()) - padding * 2;
            ViewGroup.LayoutParams headerLayoutParams = viewHeader.getLayoutParams();
            headerLayoutParams.width = width;
            headerLayoutParams.height = (int) (width * 168f / 606f + 0.5f);
            // A ListView header needs ListView layout params; the inflated ones are copied into
            // that type.
            viewHeader.setLayoutParams(new ListView.LayoutParams(headerLayoutParams));
            viewHeader.setPadding(0, padding, 0, padding);

            ivCover = (ImageView) viewHeader.findViewById(R.id.ivCover);
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ParentInfo parentInfo = channelCategory.getParentInfo();
            if (parentInfo != null) {
                ImageResolution imageResolution = parentInfo.getBrandLogo();
                if (imageResolution != null) {
                    ImageFetcher.getInstance().displayImage(imageResolution.getUrl(), ivCover);
                }
            }

            LinearLayout titleContainer = (LinearLayout) viewHeader.findViewById(R.id.title_container);
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            titleContainer.setPadding(padding, 0, padding, 0);
            ViewGroup.LayoutParams titleWrapperParams = titleContainer.findViewById(R.id.title_wrapper).getLayoutParams();
            titleWrapperParams.width = 0;

            TextView tvTitle = (TextView) viewHeader.findViewById(R.id.tvTitle);
            tvTitle.setText(channelCategory.getTitle());
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvHeaderFollow = (TextView) viewHeader.findViewById(R.id.tvFollow);
            tvHeaderFollow.setVisibility(View.VISIBLE);
            // These tags give followClickListener the category's own uuid and title, so the header
            // button follows the category rather than a channel.
            tvHeaderFollow.setTag(R.id.uuid, channelCategory.getUuid());
            tvHeaderFollow.setTag(R.id.title, channelCategory.getTitle());
            tvHeaderFollow.setOnClickListener(followClickListener);

            if (!launchInternal) {
                showFollowTip();
            }

            // Registers the category itself in channelBaseMap, so follow queries and broadcasts
            // can set the header label. This must come after tvHeaderFollow is assigned, because
            // trackFollowState writes to it for category entries.
            List<ChannelCategory> channelCategories = new ArrayList<>();
            channelCategories.add(channelCategory);
            trackFollowState(channelCategories);

            // Sets the tags startChannelContentListener reads, with position 0 for the header, so
            // tapping the cover opens the category's content page.
            viewHeader.setTag(R.id.uuid, channelCategory.getUuid());
            viewHeader.setTag(R.id.title, channelCategory.getTitle());
            viewHeader.setTag(R.id.position, 0);
            viewHeader.setTag(channelCategory.getUuid());
            viewHeader.setOnClickListener(startChannelContentListener);
            listView.addHeaderView(viewHeader);

        } else {
            // Non-channel lists show the user's follows, so they listen for login and logout;
            // onDestroyView removes the listener for the follow type.
            HomerunAccountManager.getInstance().addListener(this);
            viewHeader = null;
            ivCover = null;
        }

        // The adapter is set after addHeaderView, so the header sits above the rows.
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        listView.setOnScrollListener(this);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        
        actionBarBack = (ImageView) layout.findViewById(R.id.menu_item_back);
        actionBarBack.setVisibility(View.VISIBLE);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return layout;
    }

    /**
     * Switches the overlay: 0 hides it, 1 shows the loading spinner, 2 the login prompt, 3 the
     * loading error with a refresh button, and 4 the "no followed channel" message; other values
     * change nothing. Before onCreateView the views do not exist, so a call from onCreate returns
     * here, and initErrorLoading applies the right state later.
     */
    private void setErrorMsg(int state) {
        if(errorContainer == null) { // View not initialized yet.
            return;
        }
        switch (state) {
            case 1: // Loading
                errorContainer.setVisibility(View.VISIBLE);
                errorMessageContainer.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.VISIBLE);
                emptyLoadingProgress.start();
                tvRefresh.setVisibility(View.GONE);
                break;
            case 2: // Not login
                errorContainer.setVisibility(View.VISIBLE);
                errorMessageContainer.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(R.string.tv_error_request_login);
                emptyLoadingProgress.stop();
                emptyLoadingView.setVisibility(View.GONE);
                tvRefresh.setVisibility(View.GONE);
                break;
            case 3: // Request error
                errorContainer.setVisibility(View.VISIBLE);
                errorMessageContainer.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(R.string.error_loading);
                emptyLoadingProgress.stop();
                emptyLoadingView.setVisibility(View.GONE);
                tvRefresh.setVisibility(View.VISIBLE);
                break;
            case 4: // No Channel
                errorContainer.setVisibility(View.VISIBLE);
                errorMessageContainer.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(R.string.tv_error_request_follow);
                emptyLoadingProgress.stop();
                emptyLoadingView.setVisibility(View.GONE);
                tvRefresh.setVisibility(View.GONE);
                break;
            case 0:
                // Only the outer container is hidden; the inner views keep whatever the last state
                // set.
                errorContainer.setVisibility(View.GONE);
                emptyLoadingProgress.stop();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and unregisters from FollowHelper, pairing the registration in
        // onCreate.
        listView.setAdapter(null);
        channelFollowHelper.removeStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!launchInternal && getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).removeNavigationHideRequest(this);
        }

        listView.setOnScrollListener(null);
        // Only the follow type is removed here, the type that onCreateView registered.
        if (TYPE_FOLLOW.equals(type)) {
            HomerunAccountManager.getInstance().removeListener(this);
        }
    }

    private void initErrorLoading(View parent) {
        FragmentActivity context = getActivity();
        errorContainer = parent.findViewById(R.id.error_container);
        emptyLoadingView = (ImageView) errorContainer.findViewById(R.id.progress_bar);
        errorMessageContainer = errorContainer.findViewById(R.id.message_container);
        tvErrorMessage = (TextView) errorContainer.findViewById(R.id.tvMessage);
        // Each view rebuild creates a fresh spinner drawable for the new ImageView.
        emptyLoadingProgress = new FujiProgressDrawable(context);
        emptyLoadingView.setImageDrawable(emptyLoadingProgress);

        tvRefresh = (TextView) errorContainer.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh retries with the same category; loadMore shows the spinner again while
                // the list is empty.
                loadMore(channelCategory);
            }
        });

        // Rows that already exist (from the arguments, or kept across a view rebuild) hide the
        // overlay; otherwise the spinner shows while the first request runs.
        setErrorMsg(adapter.getCount() > 0 ? 0 : 1);
    }

    private void showFollowTip() {
    }

    /**
     * Applies follow changes broadcast by FollowHelper. Only ids present in channelBaseMap whose
     * flag actually differs are changed. A category entry updates the header button, and channel
     * entries share a single adapter refresh. For example, follow = ["a", "b"], where a is already
     * followed and b is not: only b changes, and one notify runs if b is a channel.
     */
    @Override
    public void onFollowChanged(List<String> follow, List<String> unFollow) {
        boolean isNeedUpdate = false;
        if (follow != null && follow.size() > 0) {
            for (String channelId : follow) {
                ChannelBase channelBase = channelBaseMap.get(channelId);
                if (channelBase == null) continue;

                if (channelBase.isFollow()) continue;

                channelBase.setFollow(true);

                if (ChannelBase.TYPE_CHANNEL_CATEGORY.equals(channelBase.getType())) {
                    tvHeaderFollow.setText(R.string.tracking);
                    tvHeaderFollow.setSelected(true);
                } else if (ChannelBase.TYPE_CHANNEL.equals(channelBase.getType())) {
                    isNeedUpdate = true;
                }
            }
        }

        if (unFollow != null && unFollow.size() > 0) {
            for (String channelId : unFollow) {
                ChannelBase channelBase = channelBaseMap.get(channelId);
                if (channelBase == null) continue;

                if (!channelBase.isFollow()) continue;

                channelBase.setFollow(false);

                if (ChannelBase.TYPE_CHANNEL_CATEGORY.equals(channelBase.getType())) {
                    tvHeaderFollow.setText(R.string.track);
                    tvHeaderFollow.setSelected(false);
                } else if (ChannelBase.TYPE_CHANNEL.equals(channelBase.getType())) {
                    isNeedUpdate = true;
                }
            }
        }

        if (isNeedUpdate) adapter.notifyDataSetChanged();
    }

    /**
     * Registers each item in channelBaseMap (a repeated uuid replaces the earlier entry), then
     * asks FollowHelper for their follow status and copies it onto the objects. Each returned info
     * must carry one of the queried ids, since the map lookup is not checked for null.
     */
    private <T extends ChannelBase> void trackFollowState(List<T> channelCategories) {
        List<String> ids = new ArrayList<>();
        for (T category : channelCategories) {
            channelBaseMap.put(category.getUuid(), category);
            ids.add(category.getUuid());
        }

        List<FollowHelper.Info> infos = channelFollowHelper
                .queryStatus(ids);
        for (FollowHelper.Info info : infos) {
            ChannelBase channelBase = channelBaseMap.get(info.getObservingId());
            channelBase.setFollow(info.isFollow());

            // A category entry drives the header button, so tvHeaderFollow must exist before a
            // category is passed in.
            if (ChannelBase.TYPE_CHANNEL_CATEGORY.equals(channelBase.getType())) {
                tvHeaderFollow.setText(info.isFollow() ? R.string.tracking : R.string.track);
                tvHeaderFollow.setSelected(info.isFollow());
            }
        }
    }

    /**
     * Requests the next page. The followed list is paged by offset, using the number of rows
     * already shown, while a category page is requested through the category itself. The spinner
     * only shows when nothing is on screen yet.
     */
    private void loadMore(ChannelCategory category) {
        Tv24HoursManager manager = Tv24HoursManager.getInstnace(getContext());
        Tv24HoursManager.IChannelRequestCallback callback = new Tv24HoursManager.IChannelRequestCallback() {
            @Override
            public void onGet(List<Channel> channels, ParentInfo parentInfo, boolean hasNext) {
                needLoadMore = hasNext;

                // Removes, in place from the returned list, channels whose uuid is already loaded.
                // For example, a page of 3 where one uuid is already shown adds 2 rows. The list
                // must therefore allow removal.
                Iterator<Channel> iterator = channels.iterator();
                while (iterator.hasNext()) {
                    Channel category = iterator.next();
                    if (channelBaseMap.get(category.getUuid()) != null) {
                        iterator.remove();
                    }
                }

                adapter.addAll(channels);
                trackFollowState(channels);
                isPolling = false;

                // A cover only exists for the category type; any brand logo in the response
                // replaces the one set from the arguments.
                if (parentInfo != null && ivCover != null) {
                    ImageResolution imageResolution = parentInfo.getBrandLogo();
                    if (imageResolution != null) {
                        ImageFetcher.getInstance().displayImage(imageResolution.getUrl(), ivCover);
                    }
                }

                // An empty followed list gets the "no channel" message, while an empty category
                // list just hides the overlay.
                if (adapter.getCount() == 0 && TYPE_FOLLOW.equals(type)) {
                    setErrorMsg(4);
                } else {
                    setErrorMsg(0);
                }
            }

            @Override
            public void getError() {
                isPolling = false;

                // Errors are only shown while the list is empty. If rows exist, needLoadMore is
                // left as it was, so the next scroll to the end retries. For the followed list, a
                // live connection points to a missing login (state 2), otherwise a loading error
                // (state 3).
                if (adapter.getCount() == 0) {
                    if (TYPE_FOLLOW.equals(type)) {
                        setErrorMsg(ConnectivityUtil.isConnected() ? 2 : 3);
                    } else {
                        setErrorMsg(3);
                    }
                    needLoadMore = false;
                }
            }
        };
        if (TYPE_FOLLOW.equals(type)) {
            manager.loadFollowedChannels(adapter.getCount(), callback);
        } else {
            manager.loadMore(category, callback);
        }
        // Set after the request is issued, and cleared by either callback.
        isPolling = true;
        if (adapter.getCount() == 0) setErrorMsg(1);
    }

    @Override
    public void onLogin(String account) {
        // Account callbacks can arrive after the fragment is detached; those are ignored.
        if (!isAdded()) return;
        if (TYPE_FOLLOW.equals(type)) {
            needLoadMore = true;
            // needLoadMore is reset first, because an earlier error or logout may have cleared it.
            loadMore(channelCategory);
        }
    }

    @Override
    public void onLogout() {
        if (!isAdded()) return;
        if (TYPE_FOLLOW.equals(type)) {
            // Clearing the map as well as the rows lets channels from the next login load again
            // instead of being dropped as repeats.
            channelBaseMap.clear();
            adapter.clear();
            needLoadMore = false;
            setErrorMsg(2);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Loads only once the last visible item reaches the end; the header counts in both totals. For
     * example, first = 5, visible = 4, total = 10 gives 9 < 10 and returns, while first = 6 gives
     * 10 and a request starts when none is running and more pages exist.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (!isPolling && needLoadMore) {
            loadMore(channelCategory);
        }
    }

    @Override
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
        // For an embedded page the screen view is logged each time it becomes current, instead of
        // once in onCreateView.
        if (isCurrent && launchInternal) {
            showFollowTip();
            logScreenView();
        }
    }

    private void logScreenView() {
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.addToStore("screen_name", screenName);
        if (TYPE_CHANNEL.equals(type)) {
            // Only a category page has a meaningful alias; for the followed list the screen name
            // alone is logged.
            eventParams.addToStore("cat", channelCategory.getAlias());
        }
        logEvent(964319671L, "ScreenView", true, eventParams);
    }

    /**
     * Each row is a ChannelView inside a FrameLayout. A recycled row reuses child 0 of the
     * FrameLayout, and the three click listeners are attached once, when the row is created.
     */
    public class SubChannelAdapter extends ArrayAdapter<Channel> {

        public SubChannelAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Channel channel = getItem(position);

            ChannelView channelView;
            if (convertView == null) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                channelView = new ChannelView((getContext()));
                frameLayout.addView(channelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView = frameLayout;

                channelView.setListeners(startChannelContentListener, startVideoContentListener, followClickListener);
            } else {
                channelView = (ChannelView) ((FrameLayout) convertView).getChildAt(0);
            }
            // Rows are numbered from 1, so the header's position tag of 0 stays separate.
            channelView.bind(null, position + 1, channel);

            // The row's plain tag holds the Channel it was last bound to.
            convertView.setTag(channel);

            return convertView;
        }
    }
}
