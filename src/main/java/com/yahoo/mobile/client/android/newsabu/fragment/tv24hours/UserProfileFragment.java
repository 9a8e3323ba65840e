/*
 * Shows one user's profile screen: an avatar over a blurred copy of it, the user's name, a grid of
 * user-tag badges and a paged list of the channels the user follows, with follow buttons. onCreate
 * reads the guid, name and avatar arguments and starts two async fetches through UserTagHelper:
 * tags return in onGetOptions and following-list pages return in GetChannelCallback. onCreateView
 * builds the list header by hand. The results fill shared maps that follow taps, FollowHelper
 * broadcasts and hidden-state changes all read and update. Scrolling to the end requests the next
 * page, and isWaitingForResult allows only one outstanding request. When the guid matches the
 * signed-in account, the screen adds avatar editing, a settings gear and tag removal, and hides
 * the follow buttons.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.activity.SettingsActivity;
import com.yahoo.mobile.client.android.newsabu.fragment.collection.CollectionFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.newsabu.livechat.UserTagHelper;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserFollowingChannel;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserFollowingList;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserTag;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelBase;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.DefaultFollowStateObserver;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.FollowStateObserver;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.BadgeView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.support.event.params.EventParamsFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is itself the callback for tag options, list scrolling, follow-state broadcasts and
 * image loading, so each of those paths ends in one of the methods below.
 */
public class UserProfileFragment extends CommonFragment implements UserTagHelper.GetOptionCallback, AbsListView.OnScrollListener,
          FollowHelper.FollowStateListener, ImageFetcher.ImageLoadingListener {

    private static final String TAG = "UserProfileFragment";
    /**
     * These argument keys are written by newInstance and read back in onCreate, so the two places
     * must use the same keys.
     */
    private static final String ARGS_GUID = "guid";
    private static final String ARGS_USER_NAME = "user_name";
    private static final String ARGS_AVATAR = "avatar";

    /**
     * Sets the number of badges per row in resetUserTagsContainers; for example, 7 tags make one
     * row of 5 and one row of 2.
     */
    private static final int COLUMN_PER_ROW = 5;

    /**
     * Holds the last dialog opened by startCarouselListener, so onDialogOptionClicked can dismiss
     * it later.
     */
    private UsertagsDialogFragment usertagsDialog;
    @Nullable
    private String guid,userName,avatar;

    private ImageView bgImage;
    private LinearLayout llHeader,llFollowingHeader;
    private LinearLayout llUserTagsHeader,llUserTags;
    private ImageView ivLockerFollow;
    private TextView tvName;

    private FollowingChannelAdapter followingChannelAdapter;
    private FollowHelper channelFollowHelper;

    /**
     * userTags is the ordered list drawn in the badge grid, and its indexes are the badge position
     * tags. userTagMap maps the same tags by question id so a removal can find them.
     */
    private List<UserTag> userTags;
    private Map<String, UserTag> userTagMap;
    /**
     * This map is filled from every received page and keyed by channel uuid. onFollowChanged and
     * onHiddenChanged look channels up here.
     */
    private Map<String, UserFollowingChannel> followingChannelMap;
    /**
     * Holds observers for both tag channels and list channels, keyed by observing id; a later
     * registration with the same id replaces the earlier one.
     */
    private Map<String, FollowStateObserver> followStateObserverMap;
    /**
     * Collects channels unfollowed while the own profile is hidden; onHiddenChanged drops them
     * from the list the next time the fragment is shown.
     */
    private Set<String> removedChannelSetInHidden;

    /**
     * onScroll cross-fades the backgrounds of these two views.
     */
    private View vActionBar;
    private View vActionBarWrapper;
    private AvatarView avatarContainer;

    /**
     * Holds the pages gathered so far. Null means no page has been accepted yet, so the next
     * request starts at offset 0.
     */
    private UserFollowingList userFollowingList;

    /**
     * Receives the current series of page requests. The dismiss handler cancels it and replaces
     * it, so a reply that arrives late for the old series is ignored.
     */
    private GetChannelCallback refreshCallback;

    /**
     * Rows are opened using the uuid and title tags that getView set on the row view, not the list
     * position, which is offset by the header.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChannelContentFragment.launch(getFragmentManager(), (MainActivityController) getActivity(),
                    (String) view.getTag(R.id.uuid), (String) view.getTag(R.id.title));

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("title", view.getTag(R.id.title));
            eventParams.addToStore("pstaid", view.getTag(R.id.uuid));

            // Uses the same numeric id as every other logEvent call in this class.
            logEvent(964320541L, "profile_followchannel_click", true, eventParams);
        }
    };

    /**
     * Marks the badge grid as out of date. resetUserTagsContainers rebuilds the grid only when
     * this is set, then clears it.
     */
    private boolean userTagsChanged = false;
    /**
     * Is true while a following-list page request is outstanding. The live GetChannelCallback
     * clears it on a result or an error.
     */
    private boolean isWaitingForResult = false;

    /**
     * Toggles follow on a row button optimistically: the label and selected state change at once,
     * before the request returns.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (channelFollowHelper == null) {
                return;
            }

            // A true result from requestLogin ends the tap before any state changes.
            if (requestLogin()) {
                return;
            }

            String uuid = (String) v.getTag(R.id.uuid);
            // The new state is the inverse of the button's current selection; for example, tapping
            // a selected "tracking" button sends an unfollow.
            boolean selected = !v.isSelected();
            if (v instanceof TextView) {
                ((TextView) v).setText(selected ? R.string.tracking : R.string.track);
            }
            v.setSelected(selected);

            FollowHelper.RequestCallback requestCallback = new FollowHelper.RequestCallback() {
                @Override
                public void onFail(String observingId) {
                    followingChannelAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(String observingId, boolean follow) {
                    // Writes the confirmed state into both the list item and any badge observer,
                    // so a later bind and the badge carousel agree.
                    ChannelBase channel = followingChannelMap.get(observingId);
                    if (channel != null) {
                        channel.setFollow(follow);
                        followingChannelAdapter.notifyDataSetChanged();
                    }

                    FollowStateObserver followStateObserver = followStateObserverMap.get(observingId);

                    if (followStateObserver != null) {
                        followStateObserver.setFollow(follow);
                    }
                }
            };

            String title = (String)v.getTag(R.id.title);

            // A follow also starts the inherited follow tutorial with the channel title; an
            // unfollow does not.
            if (selected) {
                startFollowTutorial(title);
                channelFollowHelper.requestFollowChannel(uuid, requestCallback);
            } else {
                channelFollowHelper.requestUnFollow(uuid, requestCallback);
            }

            Yi13nUtils.EventParams eventParams = EventParamsFactory.of("title", title, "pstaid", uuid);
            eventParams.addToStore("type", selected ? "follow" : "unfollow");

            logEvent(964320541L, "profile_followchannel_btn_click", true, eventParams);
        }
    };

    private View.OnClickListener editAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // go to edit page
            HomerunAccountManager.getInstance().openAccountInfoScreen();
        }
    };

    /**
     * Opens the privacy settings screen. The type tag on the tapped view ("lock" or "gear") is
     * logged so the entry point can be told apart.
     */
    private View.OnClickListener editPrivacySetting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra(SettingsActivity.KEY_TYPE, SettingsActivity.TYPE_PRIVACY);
            startActivity(intent);

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            eventParams.addToStore("type", v.getTag(R.id.type));

            logEvent(964320541L, "profile_setting_click", true, eventParams);
        }
    };

    /**
     * Attached only on the own profile, and runs when the badge dialog closes. It restarts the
     * following list from offset 0 with a fresh callback and drops the gathered list, so the next
     * result takes the first-page path in onGetResult and replaces the adapter contents.
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Cancelling first stops a reply to the old request from being appended to the list
            // that is being rebuilt.
            refreshCallback.cancel();
            refreshCallback = new GetChannelCallback();
            userFollowingList = null;
            UserTagHelper.getInstance().getFollowingList(guid, 0, 10, refreshCallback);
            // Sets the flag directly rather than calling requestFollowingList, which would skip
            // the request while an older one was still outstanding.
            isWaitingForResult = true;

            if (userTagsChanged = true) {
                resetUserTagsContainers();
            }
        }
    };

    /**
     * Runs when the own profile's dialog removes a tag. An unknown question id changes nothing. A
     * known one is removed from both the map and the list, marks the grid out of date and sends a
     * delete whose result is ignored.
     */
    private UsertagsDialogFragment.Callbacks userTagsDialogCallbacks = new UsertagsDialogFragment.Callbacks() {
        @Override
        public void userTagRemoved(String questionID) {
            UserTag removed = userTagMap.remove(questionID);
            if (removed != null) {
                userTags.remove(removed);
                userTagsChanged = true;

                UserTagHelper.getInstance().deleteUserTag(guid, removed.getQuestionId(), null);
            }
        }
    };

    /**
     * Opens the badge carousel at the tapped badge, using the Integer position that
     * resetUserTagsContainers stored on the badge view.
     */
    private View.OnClickListener startCarouselListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);

            ArrayList<String> userTagUuids = new ArrayList<>();

            // Passes the channel ids of tags whose observer currently reports follow, so the
            // dialog can show that state. Tags with no observer yet are left out.
            for (UserTag userTag : userTags) {
                FollowStateObserver observer = followStateObserverMap.get(userTag.getChannelId());
                if (observer != null && observer.isFollow()) {
                    userTagUuids.add(userTag.getChannelId());
                }
            }
            boolean isMine = isMyProfile();
            usertagsDialog = UsertagsDialogFragment.newInstance(guid, isMine, userTags, position, userTagUuids);
            // Dismiss and removal handlers are attached only on the own profile, so the dialog for
            // another user cannot change the local tag list.
            if (isMine) {
                usertagsDialog.setOnDismissListener(onDismissListener);
                usertagsDialog.setCallbacks(userTagsDialogCallbacks);
            }

            usertagsDialog.show(getChildFragmentManager(), "userTag_carousel");

            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
            // The position indexes userTags, so it stays valid only while the grid reflects the
            // current list.
            eventParams.addToStore("title", userTags.get(position).getName());

            logEvent(964320541L, "profile_badge_click", true, eventParams);
        }
    };

    /**
     * Assumes the arguments were set by newInstance; with no arguments, getArguments returns null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        guid = args.getString(ARGS_GUID);
        userName = args.getString(ARGS_USER_NAME);
        avatar = args.getString(ARGS_AVATAR);

        userTags = new ArrayList<>();
        userTagMap = new HashMap<>();

        followingChannelAdapter = new FollowingChannelAdapter(getContext());
        followingChannelAdapter.setFollowClickListener(followClickListener);

        // The callback must exist before requestFollowingList, because that request is given the
        // callback.
        refreshCallback = new GetChannelCallback();
        requestFollowingList();

        channelFollowHelper = FollowHelper.getInstance(getContext());
        // The listener is removed in onDestroy, matching this call in onCreate.
        channelFollowHelper.addStateListener(this);

        followingChannelMap = new HashMap<>();
        followStateObserverMap = new HashMap<>();
        removedChannelSetInHidden = new HashSet<>();

        // The reply arrives in onGetOptions, or in onGetError, which does nothing.
        UserTagHelper.getInstance().getUserTags(guid, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        Resources r = getResources();

        int followItemHPadding = getResources().getDimensionPixelSize(R.dimen.item_follow_channel_horizontal);

        ListView listView = (ListView) v.findViewById(R.id.list);

        llHeader = new LinearLayout(getContext());
        int artPadding = DisplayUtils.toPixels(getContext(), 32);
        // The top padding is the action bar height plus 32dp, so the avatar starts below the
        // action bar that sits over the list.
        llHeader.setPadding(0, getResources().getDimensionPixelSize(R.dimen.actionbar_height) + artPadding, 0, 0);
        llHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        llHeader.setOrientation(LinearLayout.VERTICAL);

        int rim = r.getDimensionPixelSize(R.dimen.userProfile_avatar_stroke_width);
        int avatarSize = r.getDimensionPixelSize(R.dimen.userProfile_avatar_size);
        avatarContainer = (AvatarView) inflater.inflate(R.layout.avatar, llHeader, false);
        avatarContainer.setNameTextSize(36);
        avatarContainer.setDiameter(avatarSize);
        avatarContainer.setRim(rim, Color.WHITE);

        // Hides the main navigation while this screen is shown. onDestroyView removes the request
        // again.
        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).sendNavigationHideRequest(this);
        }

        // isMyProfile has just found a signed-in account. On the own profile the avatar gets an
        // edit badge, opens the account screen when tapped and uses the account's image, and
        // follow buttons are hidden.
        if (isMyProfile()) {
            IAccount account = HomerunAccountManager.getInstance().getAccount();

            ImageView ivEdit = new ImageView(getContext());
            ivEdit.setImageResource(R.drawable.ic_edit_profile_avatar);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.BOTTOM);
            avatarContainer.addView(ivEdit, lp);

            avatarContainer.setOnClickListener(editAvatarListener);
            avatar = account.getImageUri();

            followingChannelAdapter.setShowFollowing(false);
        } else {
            followingChannelAdapter.setShowFollowing(true);
        }

        avatarContainer.bind(avatar, guid, userName);

        bgImage = (ImageView) v.findViewById(R.id.bg_profile);
        bgImage.setBackgroundColor(Color.WHITE);
        // Passes this fragment as the listener, so onLoadingFailed hides the background view and
        // onLoadingComplete shows it.
        ImageFetcher.getInstance().displayBlurImage(avatar, bgImage, 1, this);

        llHeader.addView(avatarContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvName = new TextView(getContext());
        tvName.setTextSize(20);
        tvName.setTextColor(Color.WHITE);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvName.setText(userName);

        // Holds the badge title and separator. It starts GONE, and onGetOptions or the privacy
        // receiver makes it visible.
        llUserTagsHeader = new LinearLayout(getContext());
        llUserTagsHeader.setGravity(Gravity.CENTER);
        llUserTagsHeader.setOrientation(LinearLayout.VERTICAL);

        llUserTags = new LinearLayout(getContext());
        llUserTags.setOrientation(LinearLayout.VERTICAL);
        llUserTags.setPadding(0, followItemHPadding, 0, artPadding);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = r.getDimensionPixelSize(R.dimen.userProfile_margin_vertical);

        llHeader.addView(tvName, lp);
        llHeader.addView(llUserTagsHeader, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llHeader.addView(llUserTags, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Adds a 40dp spacer after the last row.
        View footerView = new View(getContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.toPixels(getContext(), 40)));

        listView.setPadding(followItemHPadding, 0, followItemHPadding, 0);
        // The header and footer are added as non-selectable, so clicks on them never reach
        // itemClickListener.
        listView.addHeaderView(llHeader, null, false);
        listView.addFooterView(footerView, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_following_list)));
        listView.setDividerHeight(DisplayUtils.toPixels(getContext(), 1));
        listView.setAdapter(followingChannelAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(itemClickListener);

        // Draws the grid only if tags arrived before this view was built and have not been drawn;
        // otherwise onGetOptions draws it later.
        resetUserTagsContainers();

        // This title bar is not attached here. GetChannelCallback adds it to the header on the
        // first non-empty page.
        llFollowingHeader = new LinearLayout(getContext());
        llFollowingHeader.setBackgroundColor(r.getColor(R.color.char_coal_gray));
        llFollowingHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        llFollowingHeader.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(getString(R.string.title_following_title));
        tvTitle.setTextColor(r.getColor(R.color.cool_grey));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DisplayUtils.toPixels(getContext(), 14);
        tvTitle.setPadding(DisplayUtils.toPixels(getContext(),18), padding, 0, padding);

        llFollowingHeader.addView(tvTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int iconSize = DisplayUtils.toPixels(getContext(), 16);
        int iconPadding = DisplayUtils.toPixels(getContext(), 8);

        // The lock icon opens privacy settings. Its visibility follows the list's public state in
        // GetChannelCallback and the privacy broadcast.
        ivLockerFollow = new ImageView(getContext());
        ivLockerFollow.setImageResource(R.drawable.ic_locker);
        ivLockerFollow.setLayoutParams(new LinearLayout.LayoutParams(iconSize,iconSize));
        ivLockerFollow.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        ivLockerFollow.setTag(R.id.type, "lock");
        ivLockerFollow.setOnClickListener(editPrivacySetting);

        llFollowingHeader.addView(ivLockerFollow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout llUserTagsTitle = new LinearLayout(getContext());
        llUserTagsTitle.setGravity(Gravity.CENTER);
        llUserTagsTitle.setOrientation(LinearLayout.HORIZONTAL);
        llUserTagsTitle.setPadding(iconPadding, iconPadding, 0, iconPadding / 2 );

        TextView tvUserTagsTitle = new TextView(getContext());
        tvUserTagsTitle.setText(getString(R.string.title_usertags_title));
        tvUserTagsTitle.setTextColor(r.getColor(R.color.homerun_text_color));
        tvUserTagsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        llUserTagsTitle.addView(tvUserTagsTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView ivUserTagsLocker = new ImageView(getContext());
        ivUserTagsLocker.setImageResource(R.drawable.ic_locker);
        ivUserTagsLocker.setLayoutParams(new LinearLayout.LayoutParams(iconSize,iconSize));
        ivUserTagsLocker.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        ivUserTagsLocker.setTag(R.id.type, "lock");
        ivUserTagsLocker.setOnClickListener(editPrivacySetting);

        llUserTagsTitle.addView(ivUserTagsLocker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        View sepLineUserTags = new View(getContext());
        sepLineUserTags.setBackgroundColor(r.getColor(R.color.white_alpha_54));

        LinearLayout.LayoutParams sepLp = new LinearLayout.LayoutParams(
                DisplayUtils.toPixels(getContext(), 94),
                DisplayUtils.toPixels(getContext(), 2));
        sepLp.bottomMargin = r.getDimensionPixelSize(R.dimen.userProfile_margin_vertical);

        llUserTagsHeader.addView(llUserTagsTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llUserTagsHeader.addView(sepLineUserTags, sepLp);
        llUserTagsHeader.setVisibility(View.GONE);

        initActionBar(v);

        // Receivers registered here are unregistered in onDestroyView, so they live only as long
        // as the views they update.
        registerReceivers();

        logScreenView();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        channelFollowHelper.removeStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();

        if (getActivity() instanceof MainActivityController) {
            ((MainActivityController) getActivity()).removeNavigationHideRequest(this);
        }
    }

    /**
     * The wrapper starts fully opaque and the gradient bar fully transparent, and onScroll swaps
     * them as the header moves up. The settings gear appears only on the own profile.
     */
    private void initActionBar(View v) {
        vActionBarWrapper = v.findViewById(R.id.frActionBarWrapper);
        vActionBarWrapper.getBackground().setAlpha(0xff);

        vActionBar = v.findViewById(R.id.llActionBar);
        FujiUiUtils.setHeaderColor(getResources().getColor(R.color.bg_actionbar_tv_start),
                getResources().getColor(R.color.bg_actionbar_tv_end), vActionBar);
        vActionBar.getBackground().setAlpha(0);

        v.findViewById(R.id.menu_item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack undoes the transaction from launch, which shows the
                // hidden previous fragment again.
                getFragmentManager().popBackStack();
            }
        });

        View vSetting = v.findViewById(R.id.menu_item_setting);
        if (isMyProfile()) {
            vSetting.setTag(R.id.type, "gear");
            vSetting.setOnClickListener(editPrivacySetting);
            vSetting.setVisibility(View.VISIBLE);
        } else {
            vSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when no one is signed in. Otherwise it compares the guid argument with the
     * account's GUID.
     */
    private boolean isMyProfile() {
        IAccount account = HomerunAccountManager.getInstance().getAccount();
        return account != null && guid.equals(account.getGUID());
    }

    @Override
    public boolean onLoadingFailed(String imageUri, View view) {
        // Hides the blurred background view when its image cannot load.
        view.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onLoadingComplete(String imageUri, View view, Drawable drawable) {
        view.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Adds the profile on top and hides the current fragment instead of replacing it, so the
     * previous screen keeps its state. The back stack entry lets back reverse both steps, with
     * slide-in on enter and slide-out on pop.
     */
    public static void launch(FragmentManager fm, MainActivityController controller, String guid, String userName, String avatar) {
        Fragment fragment = UserProfileFragment.newInstance(guid, userName, avatar);

        Fragment currentFragment = fm.findFragmentById(controller.getContainerID());

        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.no_animation, R.anim.no_animation, R.anim.slide_right_out);
        ft.addToBackStack(null);
        ft.add(controller.getContainerID(), fragment);
        ft.hide(currentFragment);
        ft.commit();
    }

    private void logScreenView() {
        logEvent(964320541L, "ScreenView", true, EventParamsFactory.of("screen_name", "profile_view_classic"));
    }

    // Get an instance of this fragment
    public static UserProfileFragment newInstance(String guid, String userName, String avatar) {

        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_GUID, guid);
        args.putString(ARGS_USER_NAME, userName);
        args.putString(ARGS_AVATAR, avatar);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The receiver reads the privacy extras named in updateSettingsSuccessReceiver from this local
     * broadcast.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateSettingsSuccessReceiver,
                new IntentFilter("com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS_SUCCESS"));
    }

    /**
     * Does nothing while a request is outstanding. The offset is 0 for the first page; otherwise
     * it is the last received index plus 1, so with getLastGotIndex() of 9 the next page of 10
     * starts at 10.
     */
    private void requestFollowingList() {
        if (!isWaitingForResult) {
            UserTagHelper.getInstance().getFollowingList(guid, userFollowingList == null ? 0 : userFollowingList.getLastGotIndex() + 1, 10, refreshCallback);
            isWaitingForResult = true;
        }
    }

    /**
     * The parameter shadows the field, so the field is reached through this. If two tags share a
     * question id, both stay in the list but the map keeps only the later one.
     */
    private void resetUserTags(List<UserTag> userTags) {
        this.userTags.clear();
        this.userTags.addAll(userTags);
        userTagMap.clear();
        for (UserTag userTag : userTags) {
            userTagMap.put(userTag.getQuestionId(), userTag);
        }
        userTagsChanged = true;
    }

    /**
     * Rebuilds the grid from userTags. Each row has a weight sum of COLUMN_PER_ROW and each badge
     * a weight of 1, so every badge takes a fifth of the width, even in a short last row.
     */
    private void resetUserTagsContainers() {
        if (!userTagsChanged) return;
        llUserTags.removeAllViews();
        userTagsChanged = false;
        if (this.userTags.size() > 0) {
            LinearLayout userTagsContainer = null;
            for (int i = 0; i < this.userTags.size(); i++) {
                // A new row starts every COLUMN_PER_ROW items. With 7 tags, i=0 opens row one and
                // i=5 opens row two, which holds 2 badges; only the first row gets centre gravity.
                if (i % COLUMN_PER_ROW == 0) {
                    userTagsContainer = new LinearLayout(getContext());
                    userTagsContainer.setOrientation(LinearLayout.HORIZONTAL);
                    llUserTags.addView(userTagsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    userTagsContainer.setWeightSum(COLUMN_PER_ROW);
                    if (i / COLUMN_PER_ROW == 0) {
                        userTagsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                View root = LayoutInflater.from(getContext()).inflate(R.layout.view_usertag_item, userTagsContainer, false);

                // startCarouselListener reads this position later as the index into userTags.
                root.setTag(R.id.position, new Integer(i));
                root.setOnClickListener(startCarouselListener);

                userTagsContainer.addView(root, lp);

                UserTag userTag = this.userTags.get(i);

                BadgeView badgeView = (BadgeView) root.findViewById(R.id.fl_badge);
                badgeView.bind(new UserTagPresent(userTag, getContext()));
                TextView name = (TextView) root.findViewById(R.id.tvName);
                name.setTextColor(getResources().getColor(R.color.cool_grey));

                name.setText(userTag.getName());
            }
        }
    }

    /**
     * Registers each observer by its id, asks FollowHelper for the known states of those ids and
     * applies them. The returned list may be null, in which case the observers keep their default
     * state.
     */
    private List<FollowHelper.Info> trackFollowState(List<? extends FollowStateObserver> observers) {
        ArrayList<String> ids = new ArrayList<>();
        for (FollowStateObserver observer : observers) {
            followStateObserverMap.put(observer.getObservingId(), observer);
            ids.add(observer.getObservingId());
        }

        List<FollowHelper.Info> infos = channelFollowHelper.queryStatus(ids);

        if (infos != null) {
            for (FollowHelper.Info info : infos) {
                followStateObserverMap.get(info.getObservingId()).setFollow(info.isFollow());
            }
        }
        return infos;
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateSettingsSuccessReceiver);
    }

    /**
     * Ignored once the fragment is detached. The tag list replaces the old one, each tag's channel
     * gets an observer, and the badge section is shown when the channel flag is set or the profile
     * is the user's own, and the badge flag is clear.
     */
    @Override
    public void onGetOptions(String userGuid, boolean privacy_followingChannels, boolean privacy_checkinBadges, List<UserTag> userTags) {
        if (!isAdded()) return;
        resetUserTags(userTags);

        ArrayList<FollowStateObserver> observers = new ArrayList<>();
        for (UserTag userTag : userTags) {
            observers.add(new DefaultFollowStateObserver(userTag.getChannelId()));
        }
        trackFollowState(observers);

        if ((privacy_followingChannels || isMyProfile()) && !privacy_checkinBadges) {
            llUserTagsHeader.setVisibility(View.VISIBLE);
        } else {
            llUserTagsHeader.setVisibility(View.GONE);
        }

        resetUserTagsContainers();
    }

    @Override
    public void onGetError() {
    }

    // FollowHelper.FollowStateListener
    @Override
    public void onFollowChanged(List<String> follow, List<String> unfollow) {

        boolean changed = false;

        if (follow != null && follow.size() > 0) {
            for (String uuid : follow) {

                ChannelBase channel = followingChannelMap.get(uuid);
                if (channel != null && !channel.isFollow()) {
                    channel.setFollow(true);
                    changed = true;
                }

                // On the own profile while hidden, a follow cancels any queued removal; for
                // example, unfollowing A and then following A again leaves A in the list.
                if (isHidden() && isMyProfile()) {
                    removedChannelSetInHidden.remove(uuid);
                }

                FollowStateObserver followStateObserver = followStateObserverMap.get(uuid);

                if (followStateObserver != null) {
                    followStateObserver.setFollow(true);
                }
            }
        }

        if (unfollow != null && unfollow.size() > 0) {
            for (String uuid : unfollow) {
                ChannelBase channel = followingChannelMap.get(uuid);
                if (channel != null && channel.isFollow()) {
                    channel.setFollow(false);
                    changed = true;
                }

                // Queues the channel so onHiddenChanged removes it from the own following list
                // when the screen is shown again.
                if (isHidden() && isMyProfile()) {
                    removedChannelSetInHidden.add(uuid);
                }

                FollowStateObserver followStateObserver = followStateObserverMap.get(uuid);

                if (followStateObserver != null) {
                    followStateObserver.setFollow(false);
                }
            }
        }

        if (changed) {
            followingChannelAdapter.notifyDataSetChanged();
        }
    }

    // AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Cross-fades the action bar as the header moves. For example, a header top of -100 gives the
     * wrapper an alpha of 155 and the bar an alpha of 100; the value is capped at 255.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (view.getChildAt(0) != null) {
            int alpha =  Math.abs(llHeader.getTop());

            if (alpha > 255) {
                alpha = 255;
            }
            vActionBarWrapper.getBackground().setAlpha(255 - alpha);
            vActionBar.getBackground().setAlpha(alpha);
        }

        // Asks for the next page once the last visible position reaches the item count, which
        // includes the header and footer. It stops when the gathered list reports complete or a
        // request is outstanding.
        if (!isWaitingForResult && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (userFollowingList != null && userFollowingList.isComplete()) {
                return;
            }
            requestFollowingList();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applies the unfollows queued while hidden: each channel leaves the adapter and the
        // gathered list, then the queue is cleared.
        if (!hidden && removedChannelSetInHidden.size() > 0) {

            for (String uuid : removedChannelSetInHidden) {
                UserFollowingChannel channel = followingChannelMap.get(uuid);
                followingChannelAdapter.remove(channel);
                if (userFollowingList != null) {
                    userFollowingList.removeChannel(uuid);
                }
            }
            removedChannelSetInHidden.clear();
        }
    }

    /**
     * Handles options from dialogs opened with request code 0. Option 0 closes the badge dialog
     * and, when viewing another user, swaps this screen for the user's own profile. Option 1 opens
     * privacy settings. Option 2 leaves the screen and switches the bottom navigation.
     */
    @Override
    public void onDialogOptionClicked(int requestCode, int options, String data) {
        switch (requestCode) {
            case 0:
                switch (options) {
                    case 0:
                        if (usertagsDialog != null && usertagsDialog.isResumed()) {
                            usertagsDialog.dismissAllowingStateLoss();
                        }

                        if (!isMyProfile() && getActivity() instanceof MainActivityController) {
                            IAccount account = HomerunAccountManager.getInstance().getAccount();

                            // The manager is read before the pop, because the pop removes this
                            // fragment.
                            FragmentManager fragmentManager = getFragmentManager();

                            fragmentManager.popBackStackImmediate();
                            launch(fragmentManager, (MainActivityController) getActivity(),
                                    account.getGUID(), account.getDisplayName(), account.getImageUri());
                        }

                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra(SettingsActivity.KEY_TYPE, SettingsActivity.TYPE_PRIVACY);
                        startActivity(intent);
                        break;
                    case 2:
                        if (usertagsDialog != null && usertagsDialog.isResumed()) {
                            usertagsDialog.dismissAllowingStateLoss();
                        }

                        FragmentActivity activity = getActivity();

                        if (activity instanceof MainActivityController) {
                            // Also drops this fragment's navigation hide request at once, rather
                            // than leaving it until onDestroyView.
                            getFragmentManager().popBackStackImmediate();
                            ((MainActivityController) activity).setTabOfBottomNavigationLossState(
                                    3,
                                    CollectionFragment.generateArgs(1));

                            ((MainActivityController) activity).removeNavigationHideRequest(UserProfileFragment.this);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onDialogCancelled(int requestCode) {

    }

    /**
     * Supplies BadgeView with a tag's colour and icon. The icon is square, its size is read once
     * from a dimension, and the tint icon URL is used when it is non-empty.
     */
    public static class UserTagPresent implements BadgeView.BadgePresent {
        private UserTag userTag;
        private Context context;
        private int[] iconSize;

        public UserTagPresent(@NonNull UserTag userTag, @NonNull Context context) {
            this.userTag = userTag;
            this.context = context;
            int size = context.getResources().getDimensionPixelSize(R.dimen.chat_checkin_icon_selection);
            iconSize = new int[]{size, size};
        }

        @Override
        public int getBackgroundColor() {
            return userTag.getColor();
        }

        @Override
        public int[] getIconSize() {
            return iconSize;
        }

        @Override
        public String getIconUrl() {
            return StringUtils.isEmpty(userTag.getTintIconUrl()) ? userTag.getIconUrl() : userTag.getTintIconUrl();
        }

        @Override
        public int getStrokeColor() {
            return context.getResources().getColor(R.color.user_tag_stroke);
        }

        @Override
        public int getStrokeWidth() {
            return DisplayUtils.toPixels(context, 1);
        }

        @Override
        public int getUnknownTextSizeDp() {
            return 12;
        }
    }

    /**
     * One instance serves one series of page requests. After cancel, its results and errors no
     * longer touch the fragment.
     */
    public class GetChannelCallback implements UserTagHelper.GetFollowingChannelCallback {

        private boolean caneled = false;

        private GetChannelCallback() {
        }

        public void cancel() {
            caneled = true;
        }


        @Override
        public void onGetResult(UserFollowingList userFollowingList) {
            // A cancelled callback leaves isWaitingForResult alone, because the request that
            // replaced it owns that flag.
            if (!isAdded() || caneled) {
                return;
            }
            // An empty page, or one the viewer may not see, changes nothing but clears the flag. A
            // list is visible when it is public, or when it is the user's own and the profile
            // matches the signed-in account.
            if (userFollowingList.getFollowingChannels().size() == 0 || !(isMyProfile() && userFollowingList.isSelf() || userFollowingList.isPublic())) {
                isWaitingForResult = false;
                return;
            }

            // The lock shows only on a list that belongs to the user and is not public.
            if (userFollowingList.isSelf() && !userFollowingList.isPublic()) {
                ivLockerFollow.setVisibility(View.VISIBLE);
            } else {
                ivLockerFollow.setVisibility(View.GONE);
            }

            // On the first accepted page, the adapter is cleared, which drops rows left from
            // before a restart, and the title bar is added to the header once. Adding it again
            // would fail, because the view would already have a parent.
            if (UserProfileFragment.this.userFollowingList == null) {

                followingChannelAdapter.clear();
                if (userFollowingList.getFollowingChannels().size() > 0) {
                    UserProfileFragment.this.userFollowingList = userFollowingList;
                    if (llFollowingHeader.getParent() == null) {
                        llHeader.addView(llFollowingHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    followingChannelAdapter.addAll(UserProfileFragment.this.userFollowingList.getFollowingChannels());
                    trackFollowState(UserProfileFragment.this.userFollowingList.getFollowingChannels());
                }
            } else {
                // Later pages are merged into the gathered list, and only the channels it returns
                // are added to the adapter and tracked.
                List<UserFollowingChannel> diff = UserProfileFragment.this.userFollowingList.append(userFollowingList);
                followingChannelAdapter.addAll(diff);
                trackFollowState(diff);
            }

            // Maps every channel on the page by uuid, for lookups by follow events and
            // hidden-state removals.
            for (UserFollowingChannel channel : userFollowingList.getFollowingChannels()) {
                followingChannelMap.put(channel.getUuid(), channel);
            }

            isWaitingForResult = false;
        }

        /**
         * Only the live callback clears the flag, so the next scroll to the end can retry.
         */
        @Override
        public void onGetError() {
            if (!caneled) {
                isWaitingForResult = false;
            }
        }
    }

    public static class FollowingChannelAdapter extends ArrayAdapter<UserFollowingChannel> {

        private View.OnClickListener followClickListener;
        private int hItemPadding;
        private boolean showFollowing = true;

        public FollowingChannelAdapter(Context context) {
            // The resource id is -1 because getView inflates its own row layout.
            super(context, -1);
        }

        private void setItemPadding(int hItemPadding) {
            this.hItemPadding = hItemPadding;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a row only when no view is recycled. The click listener and showFollowing are
            // applied only here, so both must be set before the first rows are drawn.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.view_channel_provider, null);
                Resources r = getContext().getResources();
                convertView.setBackgroundColor(r.getColor(R.color.bg_following_channel_item));

                int vPadding = r.getDimensionPixelSize(R.dimen.item_follow_channel_vertical);
                int hPadding = r.getDimensionPixelSize(R.dimen.item_follow_channel_horizontal);
                convertView.setPadding(hPadding, vPadding,
                        hPadding, vPadding);

                holder.avatarView = (AvatarView) convertView.findViewById(R.id.avatar);

                View container = convertView.findViewById(R.id.title_container);
                container.setPadding(hPadding, 0, 0, 0);
                holder.tvMainTitle = (TextView) container.findViewById(R.id.tvMainTitle);
                holder.tvMainTitle.setTypeface(Typeface.DEFAULT);
                holder.tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.tvTitle = (TextView) container.findViewById(R.id.tvTitle);
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.tvTitle.setTextColor(r.getColor(R.color.cool_grey));
                holder.tvFollow = (TextView) container.findViewById(R.id.tvFollow);
                holder.tvMainTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvFollow.setVisibility(View.VISIBLE);
                holder.tvFollow.setOnClickListener(followClickListener);
                holder.tvFollow.setVisibility(showFollowing ? View.VISIBLE : View.GONE);


                convertView.setTag(holder);
            }

            UserFollowingChannel item = getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The avatar URL comes from the "original" image tag of the channel's avatar.
            holder.avatarView.bind(item.getAvatar().getImageForTag("original").getUrl(),
                    item.getUuid(), item.getTitle());

            holder.tvMainTitle.setText(item.getTitle());
            holder.tvTitle.setText(item.getSummary());
            // Label and selection come from the item on every bind, so notifyDataSetChanged brings
            // each button back in line with the stored follow state.
            holder.tvFollow.setText(item.isFollow() ? R.string.tracking : R.string.track);
            holder.tvFollow.setSelected(item.isFollow());
            // followClickListener and itemClickListener read these uuid and title tags.
            holder.tvFollow.setTag(R.id.uuid, item.getUuid());
            holder.tvFollow.setTag(R.id.title, item.getTitle());
            convertView.setTag(R.id.uuid, item.getUuid());
            convertView.setTag(R.id.title, item.getTitle());

            return convertView;
        }

        public void setFollowClickListener(View.OnClickListener followClickListener) {
            this.followClickListener = followClickListener;
        }

        public void setShowFollowing(boolean showFollowing) {
            this.showFollowing = showFollowing;
        }

        public static class ViewHolder {
            public AvatarView avatarView;
            public TextView tvMainTitle;
            public TextView tvTitle;
            public TextView tvFollow;

            private ViewHolder() {
            }
        }
    }

    /**
     * Applies privacy changes made in the settings screen. A broadcast for another guid is
     * ignored. Each extra is applied only when present, and true hides its section.
     */
    private BroadcastReceiver updateSettingsSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userGuid = intent.getStringExtra("key_privacy_user_guid");

            if (!userGuid.equals(guid)) {
                return;
            }

            if (intent.hasExtra("key_privacy_following_channels")) {
                boolean privacy = intent.getBooleanExtra("key_privacy_following_channels", false);

                ivLockerFollow.setVisibility(privacy ? View.GONE : View.VISIBLE);
            }

            if (intent.hasExtra("key_privacy_checkin_badges")) {
                boolean privacy = intent.getBooleanExtra("key_privacy_checkin_badges", false);

                llUserTagsHeader.setVisibility(privacy ? View.GONE : View.VISIBLE);
            }

        }
    };
}
