/*
 * Shows one pager page for a content item: a live video with a chat room under it when a live room
 * is available, or an on-demand video fragment otherwise. When the view is created,
 * queryStreamInfo looks up the content uuid. If a room is found, the video-chat layout is
 * inflated, a web or native player is set up, and a second query attaches a ChatFragment. If no
 * room is found, or the lookup fails, a VodFragment is added instead. videoPlayerController starts
 * as a no-op and is swapped for the chosen player, so paging, lifecycle and back-stack callbacks
 * can always call play, pause and destroy. Account listener callbacks keep the chat sign-in in
 * step with the app login.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.livechat.core.CheckInController;
import com.yahoo.mobile.client.android.livechat.core.LiveChat;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.user.UserInfo;
import com.yahoo.mobile.client.android.livechat.ui.ChatFragment;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.activity.SettingsActivity;
import com.yahoo.mobile.client.android.newsabu.chat.AccountUserInfo;
import com.yahoo.mobile.client.android.newsabu.chat.FetchTokenHelper;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ActionbarRequester;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentVideoPlayerController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.IVideoPlayerController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.WebVideoPlayerController;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.UserProfileFragment;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.livechat.LiveChatModule;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.IPopupListener;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.ShareItemView;
import com.yahoo.mobile.common.util.LiveChatRoomUtil;

import java.util.List;

public class VideoChatFragment extends Fragment
        implements ShareItemView.Sharable, PageStateListener, ActionbarRequester, ContentControlFragment.Commentable,
        CheckInController.CheckInChangeListener, IPopupListener,
        HomerunAccountManager.AccountStateListener, FragmentManager.OnBackStackChangedListener,
        ChatFragment.onAvatarClick, ChatFragment.Controller {
    public static final String TAG = "VideoChatFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate; KEY_AUTOPLAY is read again
     * in inflateVideoChatPage.
     */
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_AUTOPLAY = "key_auto_play";
    private static final String KEY_PAGETYPE = "key_pagetype";
    private static final String KEY_ABSOLUTE_POSITION = "key_absolute_position";

    /**
     * Its uuid serves as both the stream lookup token and the chat room token.
     */
    private Content content;
    /**
     * The active child page, either a VodFragment or a ChatFragment. It stays null until a query
     * callback attaches one, and paging, share and comment calls are forwarded to it by type
     * check.
     */
    private Fragment attachedFragment;
    private Category category;
    private String categoryName;
    private int position;
    private int pageType;
    private ViewGroup root;

    /**
     * The activity's support fragment manager, not the child manager. It is used to track the back
     * stack so playback can pause while another fragment covers this page.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only in initChatPage; the chat sign-in callback checks it for null because sign-in can
     * finish before the room is attached.
     */
    private ChatFragment chatFragment;
    /**
     * Not reassigned in this class; it is passed as is to the share overlay.
     */
    private long spaceId = 0;

    /**
     * A no-op default, so play, pause or destroy calls that arrive before a stream query has
     * chosen a player do nothing.
     */
    private IVideoPlayerController videoPlayerController = new IVideoPlayerController() {
        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void destroy() {
        }
    };
    /**
     * Reported through isShowActionbar; either query callback sets it to false once it replaces
     * the root's contents.
     */
    private boolean enableActionBar = true;
    /**
     * True while this page is the visible pager page. It gates autoplay after layout, resume in
     * onBackStackChanged and onResume, and the ChatFragment's current flag.
     */
    private boolean isCurrent = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, query callbacks skip
     * their fragment transactions.
     */
    private boolean isStateSaved = false;
    private int currentPosition = 0;
    /**
     * The back stack entry count recorded in onCreateView. When the count returns to this value,
     * nothing is stacked above this page.
     */
    private int backStackLevel = 0;

    private HomerunAccountManager homerunAccountManager;

    /**
     * Packs everything onCreate needs into the arguments Bundle so the fragment can be recreated
     * by the framework; autoplay is always stored as false here.
     */
    public static VideoChatFragment newInstance(
            Content content, int position, int pageType, int absolutePosition, Category category) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTENT, content);
        args.putParcelable(KEY_CATEGORY, category);
        args.putInt(KEY_POSITION, position);
        args.putBoolean(KEY_AUTOPLAY, false);
        args.putInt(KEY_PAGETYPE, pageType);
        args.putInt(KEY_ABSOLUTE_POSITION, absolutePosition);
        VideoChatFragment fragment = new VideoChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Signs the chat user out when the app account is logged out, so a chat identity does not
     * outlive the app login.
     */
    private void clearUserIfNotLogin() {
        if (!homerunAccountManager.isUserLoggedIn()) {
            LiveChatModule.getInstance().signOutUser();
        }
    }

    /**
     * Get controller.
     * @return controller
     */
    private ContentController getContentController() {
        // The parent fragment is checked before the activity; null is returned when neither
        // implements ContentController, and every caller checks for that.
        Fragment parent = getParentFragment();
        if (parent instanceof ContentController) {
            return (ContentController) parent;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof ContentController) {
                return (ContentController) activity;
            }
        }
        return null;
    }

    /**
     * Called only from queryStreamInfo, with the content uuid as the token and the title as the
     * room name.
     */
    private void inflateVideoChatPage(@NonNull final String chatroomToken, @Nullable final String chatroomName) {
        final boolean isAutoPlay = getArguments().getBoolean(KEY_AUTOPLAY);
        LayoutInflater layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // With attachToRoot true, inflate returns root itself, so the view lookups and the layout
        // listener below act on root.
        final View inflated = layoutInflater.inflate(R.layout.fragment_video_chat, root, true);
        final ViewGroup imageContainer = (ViewGroup) inflated.findViewById(R.id.video_cover);
        // Sizes the cover and replaces videoPlayerController before the layout listener can call
        // play on it.
        initVideoPlayer(imageContainer);


        // A one-shot listener: on the first layout after inflation, the action bar is hidden and
        // play starts only if the page is current or autoplay is set. The work is posted so it
        // runs after the layout pass. The listener then removes itself, so later layout changes do
        // not restart playback.
        inflated.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (isCurrent || isAutoPlay) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            ContentController controller = getContentController();
                            if (controller != null) {
                                controller.setActionBarHide(true);
                            }
                            videoPlayerController.play();
                        }
                    });

                }
                inflated.removeOnLayoutChangeListener(this);
            }
        });

        // For PAGE_TYPE_PIP, the action bar is hidden immediately instead of waiting for the first
        // layout.
        if (pageType == ContentControlFragment.PAGE_TYPE_PIP) {
            ContentController contentController = getContentController();
            if (contentController != null) {
                contentController.setActionBarHide(true);
            }
        }
        // The chat room is fetched with a second query after the player is set up; the page keeps
        // its video if the room turns out to be unavailable.
        queryChatRoomInfo(chatroomToken, chatroomName);
    }

    private void inflateVodFragment() {
        //inflate vod fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Maps the display name to a standard category; categoryName is "" when the arguments held
        // no category.
        Category standardCategory = ContentProviderFactory.getContentProvider().getCategoryByDisplayNameForStandard(categoryName);

        attachedFragment = VodFragment.newInstance(content, position, pageType, position, standardCategory);
        // If this page is already current, its own onPageScrolledIn has already run and will not
        // repeat, so the new VodFragment is told directly before it is added.
        if (isCurrent) {
            ((VodFragment) attachedFragment).onPageScrolledIn();
            ContentController contentController = getContentController();
            if (contentController != null) {
                contentController.setActionBarHide(true);
            }
        }
        // The commit can throw IllegalStateException once the manager's state is saved. The
        // exception is printed and no fragment is added, leaving root empty.
        try {
            fragmentManager.beginTransaction().add(R.id.ll_root, attachedFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the ChatFragment and attaches it to the chat room container.
     * @param chatRoomInfo ChatRoomInfo
     * @param chatroomName chatroomName
     */
    private void initChatPage(ChatRoomInfo chatRoomInfo, String chatroomName) {
        //inflate live chat fragment
        chatFragment = ChatFragment.newInstance(chatroomName, chatRoomInfo, 0, 0L);
        // Mirrors the paging state at creation time; later changes arrive through onPageScrolledIn
        // and onPageScrolledOut.
        chatFragment.setCurrent(isCurrent);
        chatFragment.setOnAvatarClick(this);
        attachedFragment = chatFragment;
        // The child fragment manager ties the chat page to this fragment's own lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        try {
            fragmentManager.beginTransaction().add(R.id.fl_chatroom, attachedFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            // Runs only if the commit did not throw; otherwise the chat fragment has no
            // controller.
            chatFragment.setController(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the picture-in-picture stub's video manager when one matched, so existing playback
     * carries over. Otherwise it makes a new manager with a new stub keyed by the content uuid.
     * size holds the width and height computed in initVideoPlayer.
     */
    private void initContentVideoPlayer(final @NonNull ViewGroup imageContainer, int[] size, ContentControlFragment.ContentVideoPipCallbackStub videoCallbackStub) {
        ImageView ivPlay = (ImageView) imageContainer.findViewById(R.id.iv_play);
        ViewGroup viewGroup = (ViewGroup) imageContainer.findViewById(R.id.fl_video_root);
        ContentVideoManager videoManager;
        if (videoCallbackStub == null) {
            ContentControlFragment.ContentVideoPipCallbackStub callbackStub = new ContentControlFragment.ContentVideoPipCallbackStub(
                    content.getUuid(), this, content, category);
            videoManager = new ContentVideoManager();
            videoManager.setVideoPipCallbackStub(callbackStub);
        } else {
            videoManager = videoCallbackStub.getVideoManager();
        }
        videoManager.initializeVideoElements("live_chat", viewGroup, content.getUuid(),
                getActivity(), "", R.color.black, size, ivPlay, null, "all");
        videoManager.enableLiveTag(true);
        videoManager.enableShare(true);
        // The share button opens a share overlay built from the content's title, uuid, link and
        // type plus spaceId.
        videoManager.setVideoListener(new ContentVideoManager.SimpleVideoListener() {
            @Override
            public void onShareButtonClick(List<ContentVideoManager.VideoParam> list, int index) {
                super.onShareButtonClick(list, index);
                ShareOverlayFragment shareOverlayFragment =
                        ShareOverlayFragment.newInstanceFromLiveChat(
                                content.getTitle(), null, content.getUuid(), content.getLink(), spaceId, content.getType());
                shareOverlayFragment.show(getFragmentManager(), "fragment_share_overlay");
            }
        });
        // Wrapping the manager lets every pause, play and destroy call site work the same way for
        // native and web players.
        videoPlayerController = new ContentVideoPlayerController(videoManager);
    }

    /**
     * Forces the cover to full display width at 16:9, rounded half up. For example, a width of
     * 1080 gives 1080 × 9 / 16 = 607.5, plus 0.5 is 608.0, and the int cast yields 608.
     */
    private void initVideoPlayer(final @NonNull ViewGroup imageContainer) {
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        int screenWidth = DisplayUtils.getDisplayWidthPixels(getActivity());
        int screenHeight = (int) (screenWidth * 9.0f / 16 + 0.5f);
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        imageContainer.setLayoutParams(layoutParams);
        // Content of type "outlink" plays its link in the web player; every other type uses the
        // native video manager.
        if ("outlink".equals(content.getType())) {
            initWebVideoPlayer(content.getLink(), imageContainer);
        } else {
            ContentControlFragment.ContentVideoPipCallbackStub videoCallbackStub = null;
            // A picture-in-picture stub is looked up only for PAGE_TYPE_PIP. It is re-bound to this
            // fragment only when its tag matches this content's uuid.
            if (pageType == ContentControlFragment.PAGE_TYPE_PIP) {
                videoCallbackStub = ContentControlFragment.getContentVideoPipCallbackStub();
                if (videoCallbackStub != null && content.getUuid().equals(videoCallbackStub.getTag())) {
                    videoCallbackStub.init(this, content, category);
                } else {
                    videoCallbackStub = null;
                }
            }
            initContentVideoPlayer(imageContainer, new int[]{screenWidth, screenHeight}, videoCallbackStub);
        }
    }

    /**
     * The web player has no use for the native play icon, so it is hidden.
     */
    private void initWebVideoPlayer(String link, @NonNull ViewGroup imageContainer) {
        ImageView ivPlay = (ImageView) imageContainer.findViewById(R.id.iv_play);
        ViewGroup viewGroup = (ViewGroup) imageContainer.findViewById(R.id.fl_video_root);
        ivPlay.setVisibility(View.GONE);
        videoPlayerController = new WebVideoPlayerController(link, viewGroup, getActivity());
    }

    private void queryChatRoomInfo(@NonNull String token, @Nullable final String chatroomName) {
        if (token == null) {
            return;
        }

        LiveChatModule.getInstance().queryInfo(token, new LiveChat.ValueCallBack<ChatRoomInfo>() {
            @Override
            public void onGetValue(@NonNull ChatRoomInfo chatRoomInfo) {
                // Callbacks can arrive after the fragment has left the resumed state or saved its
                // state. A fragment transaction then could fail, so the result is dropped.
                if (isAdded() && !isDetached() && isResumed() && !isStateSaved) {
                    // With no available room, no chat is attached and the page stays video-only.
                    if (!LiveChatRoomUtil.isAvailable(chatRoomInfo)) {
                        return;
                    }
                    initChatPage(chatRoomInfo, chatroomName);
                }
            }

            @Override
            public void getError() {
            }
        });
    }

    /**
     * Decides the whole page layout: an available room leads to video plus chat, while an
     * unavailable room or an error leads to the on-demand fragment.
     */
    private void queryStreamInfo(final String token) {
        LiveChatModule.getInstance().queryInfo(token, new LiveChat.ValueCallBack<ChatRoomInfo>() {
            @Override
            public void onGetValue(@NonNull ChatRoomInfo chatRoomInfo) {
                if (isAdded() && !isDetached() && isResumed() && !isStateSaved) {

                    // Clears root before inflating, so the new page is the only content in root.
                    root.removeAllViews();
                    enableActionBar = false;
                    if (LiveChatRoomUtil.isAvailable(chatRoomInfo)) {
                        inflateVideoChatPage(content.getUuid(), content.getTitle());
                    } else {
                        inflateVodFragment();
                    }
                }
            }

            @Override
            public void getError() {
                // Same lifecycle guard as the success path; on error the page falls back to the
                // on-demand fragment.
                if (isAdded() && !isDetached() && isResumed() && !isStateSaved) {
                    root.removeAllViews();
                    enableActionBar = false;
                    inflateVodFragment();
                }
            }
        });
    }

    /**
     * Asks the activity to hide navigation only while this fragment is on top; the request is
     * withdrawn in onDestroyView.
     */
    private void requestHideNavigation() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityController) {
            MainActivityController controller = (MainActivityController) activity;
            if (controller.isTopFragment(this)) {
                controller.sendNavigationHideRequest(this);
            }
        }
    }

    private boolean requestLogin() {
        return HomerunAccountManager.getInstance().openSignInScreen();
    }

    private void requestShowNavigation() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityController) {
            MainActivityController controller = (MainActivityController) activity;
            // Removed unconditionally, since a request may have been made whether or not this
            // fragment is still on top.
            controller.removeNavigationHideRequest(this);
        }
    }

    @Override
    public boolean isShowActionbar() {
        return enableActionBar;
    }

    @Override
    public void onBackStackChanged() {
        // Plays only when the page is current and the count matches the recorded level. For
        // example, with a level of 2, pushing a fragment makes the count 3 and pauses; popping it
        // brings the count back to 2 and resumes.
        if (isCurrent && fragmentManager.getBackStackEntryCount() == backStackLevel) {
            videoPlayerController.play();
        } else {
            videoPlayerController.pause();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are read before the account work below, which depends on nothing but the
        // account manager.
        content = arguments.getParcelable(KEY_CONTENT);
        category = arguments.getParcelable(KEY_CATEGORY);
        categoryName = category != null ? category.getDisplayName() : "";
        position = arguments.getInt(KEY_POSITION);
        pageType = arguments.getInt(KEY_PAGETYPE);
        currentPosition = arguments.getInt(KEY_ABSOLUTE_POSITION);

        // Shared with onCreateView and onDestroyView for the back-stack listener and its removal.
        fragmentManager = getActivity().getSupportFragmentManager();
        homerunAccountManager = HomerunAccountManager.getInstance();
        // Registered here and removed in onDestroy, so login and logout events cover the whole
        // fragment lifetime.
        homerunAccountManager.addListener(this);
        clearUserIfNotLogin();
        // With false, a logged-in user is signed into chat and a logged-out user is left alone
        // without opening a sign-in screen.
        signInChat(false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parentFragment = getParentFragment();
        // While the parent is being removed, this child's exit uses a 1 to 1 alpha animation
        // lasting the medium animation time. The child stays visible while the parent animates out
        // instead of vanishing at once.
        if (!enter && parentFragment != null && parentFragment.isRemoving()) {
            Animation animation = new AlphaAnimation(1.f, 1.f);
            animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root starts empty; queryStreamInfo fills it later. attachToRoot is false because the
        // framework attaches the returned view.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_root, container, false);
        // Without content no query runs and root stays empty.
        if (content != null) {
            queryStreamInfo(content.getUuid());
        }
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // On ACTION_DOWN, if the chat fragment's disableInputMethod returns true,
                        // the touch is consumed and parents are told not to intercept it; every
                        // other event passes through.
                        if (attachedFragment instanceof ChatFragment) {
                            if (((ChatFragment) attachedFragment).disableInputMethod()) {
                                root.requestDisallowInterceptTouchEvent(true);
                                return true;
                            }
                        }
                }
                return false;
            }
        });
        // Records the level before registering, so the first back-stack change compares against
        // the count at view creation.
        backStackLevel = fragmentManager.getBackStackEntryCount();
        fragmentManager.addOnBackStackChangedListener(this);
        requestHideNavigation();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player along with the view, undoing the setup from the stream query.
        videoPlayerController.destroy();
        fragmentManager.removeOnBackStackChangedListener(this);
        requestShowNavigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        homerunAccountManager.removeListener(this);
    }

    @Override
    public void onDialogOptionClicked(int id, int option, String extras) {
        // Only dialog id 1 is handled; other ids and options are ignored.
        if (id == 1) {
            switch (option) {
                case 0:
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivityController) {
                        // The profile is launched with the current account's GUID, name and image
                        // only when openSignInScreen returns false.
                        boolean openLogin = requestLogin();
                        if (!openLogin) {
                            HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
                            IAccount account = accountManager.getAccount();
                            UserProfileFragment.launch(getActivity().getSupportFragmentManager(),
                                    (MainActivityController) activity, account.getGUID(), account.getDisplayName(), account.getImageUri());
                        }

                    }
                    break;
                case 1:
                    // Opens the settings screen on its privacy section.
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra(SettingsActivity.KEY_TYPE, SettingsActivity.TYPE_PRIVACY);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onDialogCancelled(int id) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses and showing plays, whatever isCurrent says.
        if (hidden) {
            videoPlayerController.pause();
        } else {
            videoPlayerController.play();
        }
    }

    @Override
    public void onLogin(String username) {
        // Signs into chat with the newly logged-in account; the username argument is not used.
        signInChat(homerunAccountManager.getAccount());
    }

    @Override
    public void onLogout() {
        // Mirrors clearUserIfNotLogin so chat sign-out follows app logout.
        LiveChatModule.getInstance().signOutUser();
    }

    @Override
    public void onOptionChanged(int id, int newOption) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolledIn() {
        // If no child has been attached yet, only the player (possibly the no-op) and isCurrent
        // are affected; the later inflation reads isCurrent instead.
        videoPlayerController.play();
        if (attachedFragment != null && attachedFragment instanceof PageStateListener) {
            ((PageStateListener) attachedFragment).onPageScrolledIn();
        }
        isCurrent = true;
        if (attachedFragment instanceof ChatFragment) {
            ((ChatFragment) attachedFragment).setCurrent(true);
        }
    }

    @Override
    public void onPageScrolledOut() {
        // Pauses and forwards to the child, then clears isCurrent so later layout and back-stack
        // events do not resume playback.
        videoPlayerController.pause();
        if (attachedFragment != null && attachedFragment instanceof PageStateListener) {
            ((PageStateListener) attachedFragment).onPageScrolledOut();
        }
        isCurrent = false;
        if (attachedFragment instanceof ChatFragment) {
            ((ChatFragment) attachedFragment).setCurrent(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isStateSaved = false;
        // Resumes playback only for the visible, shown page, so pages that were scrolled away stay
        // paused.
        if (isCurrent && !isHidden()) {
            videoPlayerController.play();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is cleared in onResume, so query callbacks are ignored only until the
        // fragment resumes again.
        isStateSaved = true;
    }

    @Override
    public void onShare(FragmentManager fragmentManager) {
        // Sharing is handled by the attached child when it supports it; otherwise nothing happens.
        if (attachedFragment != null && attachedFragment instanceof ShareItemView.Sharable) {
            ((ShareItemView.Sharable) attachedFragment).onShare(fragmentManager);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused here and resumed in onResume when the page is still current and shown.
        videoPlayerController.pause();
    }

    @Override
    public void requestUserLogin() {
        // Called by the chat page; true opens the sign-in screen when logged out, and a successful
        // login then comes back through onLogin.
        signInChat(true);
    }

    @Override
    public void startCommentsActivity() {
        // Forwarded only when the child supports comments.
        if (attachedFragment != null && attachedFragment instanceof ContentControlFragment.Commentable) {
            ((ContentControlFragment.Commentable) attachedFragment).startCommentsActivity();
        }
    }

    @Override
    public void avatarOnClick(String id, String name, String imgUrl) {
        // Opens the tapped chat user's profile on the activity's fragment manager.
        UserProfileFragment.launch(getActivity().getSupportFragmentManager(), (MainActivityController) getActivity(), id, name, imgUrl);
    }

    /**
     * Signs into chat right away when logged in; otherwise it opens the sign-in screen only if
     * shouldLoginIfFailed is true.
     */
    private void signInChat(boolean shouldLoginIfFailed) {
        if (homerunAccountManager.isUserLoggedIn()) {
            signInChat(homerunAccountManager.getAccount());
        } else if (shouldLoginIfFailed) {
            homerunAccountManager.openSignInScreen();
        }
    }

    /**
     * Signs in to the live chat with a token fetched for the account.
     */
    private void signInChat(IAccount account) {
        // Two asynchronous steps: fetch a token for the account, then sign into the chat module
        // with it. Failures at either step are silently dropped.
        final AccountUserInfo userInfo = new AccountUserInfo(account);
        final LiveChat.ValueCallBack<UserInfo> callBack = new LiveChat.ValueCallBack<UserInfo>() {
            @Override
            public void onGetValue(@NonNull UserInfo userInfo) {
                // The result is passed to the chat page only if it exists; if chat has not been
                // attached yet, the result is not delivered to it.
                if (chatFragment != null) {
                    chatFragment.notifyUserLogin(userInfo);
                }
            }

            @Override
            public void getError() {

            }
        };
        final FetchTokenHelper.ICallbacks callbacks = new FetchTokenHelper.ICallbacks() {
            @Override
            public void onGetToken(String token) {
                LiveChatModule.getInstance().signInWithToken(token, userInfo, callBack);
            }

            @Override
            public void onGetError() {
            }
        };

        // Starts the chain; signInWithToken runs only after onGetToken delivers a token.
        FetchTokenHelper.getInstance(getContext()).getToken(callbacks, account);
    }
}
