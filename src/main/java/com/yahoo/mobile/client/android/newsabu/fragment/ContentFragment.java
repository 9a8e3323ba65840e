package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.android.slideshow.model.SlideShowElement;
import com.yahoo.mobile.client.android.abu.follow.model.FollowType;
import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamActivity;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.activity.PhotoSlideshowActivity;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.model.content.ProviderInfo;
import com.yahoo.mobile.client.android.newsabu.model.content.WikiSearchResult;
import com.yahoo.mobile.client.android.newsabu.view.ContentView;
import com.yahoo.mobile.client.android.newsabu.view.ShareItemView;
import com.yahoo.mobile.common.util.CanvassManager;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.ShareAppUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One article page of ContentControlFragment: a ContentView bound to its content. The page asks
 * for the story's related news and tags once it is created, opens photos, links, providers, tags
 * and related stories, shares and bookmarks the story, and reports scrolling and video play to
 * the ContentController that hosts it.
 */
public class ContentFragment extends Fragment implements PageStateListener, ShareItemView.Sharable,
        ContentControlFragment.Commentable, ContentView.ContentViewListener {
    private static final String TAG = "ContentFragment";

    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_PAGE_TYPE = "key_pagetype";
    private static final String KEY_RICH_LAYOUT = "key_rich_layout";

    private static final String ACTION_RELEVANT_SUCCESS =
            "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS";

    private Content content;
    @Nullable
    private Category category;
    private int position;
    private int pageType;
    private final long spaceId = SpaceID.getContentSpaceId();
    @Nullable
    private ContentView contentView;
    private boolean relevantRequested = false;

    private final BroadcastReceiver relevantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results for other stories reach every page; only this page's uuid is taken.
            if (contentView == null || content == null
                    || !content.getUuid().equals(intent.getStringExtra("key_content_uuid"))) {
                return;
            }
            BatchedContents relevant = intent.getParcelableExtra("key_content");
            if (relevant != null && relevant.getContents() != null) {
                contentView.loadInfiniteBrowse(content.getUuid(), new ArrayList<>(relevant.getContents()));
            }
            CapTerms capTerms = intent.getParcelableExtra("key_cap_terms");
            contentView.setContentTags(capTerms);
        }
    };

    public static ContentFragment newInstance(Content content, int position, int pageType,
                                              @Nullable Category category, boolean richLayout) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTENT, content);
        args.putParcelable(KEY_CATEGORY, category);
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_PAGE_TYPE, pageType);
        args.putBoolean(KEY_RICH_LAYOUT, richLayout);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            content = args.getParcelable(KEY_CONTENT);
            category = args.getParcelable(KEY_CATEGORY);
            position = args.getInt(KEY_POSITION, 0);
            pageType = args.getInt(KEY_PAGE_TYPE, ContentControlFragment.PAGE_TYPE_STREAM);
        }
    }

    @Nullable
    private ContentController getContentController() {
        Fragment parent = getParentFragment();
        if (parent instanceof ContentController) {
            return (ContentController) parent;
        }
        Activity activity = getActivity();
        return activity instanceof ContentController ? (ContentController) activity : null;
    }

    private int getThemeColor() {
        ContentController controller = getContentController();
        return controller != null ? controller.getCategoryThemeColor()
                : FujiUiUtils.getCategoryDefaultThemeColor(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = new ContentView(requireActivity());
        contentView.setListener(this);
        if (content != null) {
            contentView.bind(content, spaceId, category, getThemeColor(),
                    ContentControlFragment.getContentVideoPipCallbackStub(), 0);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(relevantReceiver,
                new IntentFilter(ACTION_RELEVANT_SUCCESS));
        fetchRelevantNews();
    }

    private void fetchRelevantNews() {
        if (relevantRequested || content == null || content.getUuid() == null) {
            return;
        }
        relevantRequested = true;
        StreamController streamController = StreamControllerFactory.getStreamController();
        streamController.fetchRelevantNews(content.getUuid(), content.getType(),
                category != null ? category.getId() : null, content.getPublished());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(relevantReceiver);
        contentView = null;
        relevantRequested = false;
    }

    // --- called by ContentControlFragment ---

    public void initFollowButton() {
        if (contentView != null) {
            contentView.initFollowButton();
        }
    }

    public void setFontSize(int fontSize) {
        if (contentView != null) {
            contentView.setFontSize(fontSize);
        }
    }

    public void notifyCommentModuleSettingsChanged() {
        if (contentView != null) {
            contentView.updateCommentModuleVisibility();
        }
    }

    // --- PageStateListener ---

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolledIn() {
        if (contentView != null) {
            contentView.pageIn();
            contentView.startShareButtonAnim();
        }
        ContentController controller = getContentController();
        if (controller != null && contentView != null) {
            controller.notifyScroll(contentView.getContentScrollY());
        }
    }

    @Override
    public void onPageScrolledOut() {
        if (contentView != null) {
            contentView.pageOut();
        }
    }

    // --- share and comments ---

    @Override
    public void onShare(FragmentManager fragmentManager) {
        if (content == null) {
            return;
        }
        ShareOverlayFragment.newInstanceFromArticle(content.getTitle(), content.getSummary(),
                content.getUuid(), content.getLink(), position, content.getType(),
                category != null ? category.getId() : "unknown")
                .show(fragmentManager, "ShareOverlayFragment");
    }

    @Override
    public void startCommentsActivity() {
        CanvassManager canvassManager = HomerunApplication.getCanvassManager();
        if (canvassManager != null && content != null) {
            canvassManager.startActivity(CanvassManager.DEFAULT, getActivity(), content.getUuid(),
                    content.getTitle());
        }
    }

    // --- ContentView.ContentViewListener ---

    @Override
    public void onClickEmbedVideo() {
        Yi13nUtils.logEvent("article_embed_video_click", true, new Yi13nUtils.EventParams());
    }

    @Override
    public void onClickVideo() {
        Yi13nUtils.logEvent("article_video_click", true, new Yi13nUtils.EventParams());
    }

    @Override
    public void onClickHostedContent(String url) {
        openUrl(url);
    }

    @Override
    public void onClickImage() {
        Context context = getContext();
        if (context == null || content == null) {
            return;
        }
        if ("slideshow".equals(content.getType())) {
            PhotoSlideshowActivity.launchActivity(context, content.getUuid());
            return;
        }
        ImageResolution image = content.getMainImage();
        if (image != null && image.getUrl() != null) {
            PhotoSlideshowActivity.launchActivity(context,
                    new SlideShowElement[] {new SlideShowElement(image.getUrl())}, 0,
                    PhotoSlideshowActivity.TYPE_PHOTO);
        }
    }

    @Override
    public void onClickProvider(ProviderInfo providerInfo) {
        Context context = getContext();
        if (context == null || providerInfo == null || providerInfo.getId() == null) {
            return;
        }
        startActivity(ProviderStreamActivity.Companion.getIntentForId(context, providerInfo.getId(),
                FollowType.CONTENT_PROVIDER));
    }

    @Override
    public boolean onClickSaveButton(boolean isSave) {
        HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
        if (content == null) {
            return false;
        }
        if (!accountManager.isUserLoggedIn()) {
            // Saving needs an account: the sign-in screen opens and the button keeps its state.
            accountManager.openSignInScreen();
            return false;
        }
        StreamController streamController = StreamControllerFactory.getStreamController();
        ContentController controller = getContentController();
        if (isSave) {
            streamController.addBookmark(content.getUuid(), content.getType());
            if (controller != null) {
                controller.notifyAddBookmark(content.getUuid());
            }
        } else {
            streamController.removeBookmark(content.getUuid());
            if (controller != null) {
                controller.notifyRemoveBookmark(content.getUuid());
            }
        }
        content.setIsSaved(isSave);
        return true;
    }

    @Override
    public void onClickShareButton(View shareButton) {
        FragmentActivity activity = getActivity();
        if (activity == null || content == null) {
            return;
        }
        // The buttons are told apart by their content description (the app's name).
        CharSequence description = shareButton.getContentDescription();
        String name = description != null ? description.toString() : "";
        String title = content.getTitle();
        String url = content.getLink();
        try {
            if (getString(R.string.default_email).equals(name)) {
                ShareAppUtils.launchShareMail(title, url, activity);
            } else if (getString(R.string.facebook).equals(name)) {
                ShareAppUtils.launchShareApp("com.facebook.katana", title, url, activity);
            } else if (getString(R.string.whatsapp).equals(name)) {
                ShareAppUtils.launchShareApp("com.whatsapp", title, url, activity);
            } else if (getString(R.string.line).equals(name)) {
                ShareAppUtils.launchShareApp("jp.naver.line.android", title, url, activity);
            } else if (getString(R.string.tumblr).equals(name)) {
                android.content.pm.ResolveInfo tumblr = ShareAppUtils.getShareAppInfo(name, activity);
                if (tumblr != null) {
                    ShareAppUtils.launchShareApp(tumblr, title, content.getSummary(), url, activity);
                } else {
                    ShareAppUtils.launchAppStore("com.tumblr", activity);
                }
            } else {
                onShare(getChildFragmentManager());
                return;
            }
            Yi13nUtils.logClickShareBtn(content.getUuid(), content.getType(), title, name,
                    category != null ? category.getId() : "unknown");
        } catch (android.content.ActivityNotFoundException e) {
            NewsLog.w(TAG, "share app missing: " + name);
            onShare(getChildFragmentManager());
        }
    }

    @Override
    public void onContentScroll(int oldY, int scrollY) {
        ContentController controller = getContentController();
        if (controller != null) {
            controller.notifyScroll(scrollY);
        }
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onRelevantNewsClicked(int position, List<Content> list, String uuid) {
        launchRelated(position, list, uuid, ContentControlFragment.PAGE_TYPE_RELEVANT);
    }

    @Override
    public void onViewAlsoViewClicked(int position, List<Content> list, String uuid, String parentUuid) {
        launchRelated(position, list, uuid, ContentControlFragment.PAGE_TYPE_VIEW_ALSO_VIEW);
    }

    private void launchRelated(int position, List<Content> list, String uuid, int relatedPageType) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivityController) || list == null) {
            return;
        }
        ContentController controller = getContentController();
        int start = controller != null ? controller.getCategoryStartColor()
                : FujiUiUtils.getCategoryDefaultStartColor(activity);
        int end = controller != null ? controller.getCategoryEndColor()
                : FujiUiUtils.getCategoryDefaultEndColor(activity);
        ContentControlFragment.launchForRelevantOrVaVNews(uuid, position, new ArrayList<>(list),
                start, end, getThemeColor(), activity.getSupportFragmentManager(),
                (MainActivityController) activity, relatedPageType);
    }

    @Override
    public void onTagClicked(CapTerms.Item item) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivityController) || item == null) {
            return;
        }
        try {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                            R.anim.slide_left_in, R.anim.slide_right_out)
                    .add(((MainActivityController) activity).getContainerID(),
                            ProviderContentListFragment.getInstance(item), "ProviderContentListFragment")
                    .addToBackStack("ProviderContentListFragment")
                    .commit();
        } catch (IllegalStateException e) {
            NewsLog.w(TAG, "tag page not opened: " + e.getMessage());
        }
    }

    @Override
    public void onVideoPlaying(boolean playing) {
        ContentController controller = getContentController();
        if (controller != null) {
            controller.notifyVideoPlaying(playing);
        }
    }

    @Override
    public void onWikiCardShown(WikiSearchResult.Item item, int position) {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cpos", position);
        Yi13nUtils.logEvent("article_wiki_card_shown", true, params);
    }

    @Override
    public void onWikiSearchClicked(String url, String keyword) {
        openUrl(url);
    }

    @Override
    public void onYahooSearchClicked(String url, String keyword) {
        openUrl(url);
    }

    private void openUrl(String url) {
        Context context = getContext();
        if (context != null && url != null) {
            startActivity(MiniBrowserActivity.Companion.getDataIntent(context, url, false));
        }
    }
}
