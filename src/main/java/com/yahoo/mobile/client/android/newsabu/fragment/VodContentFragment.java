/*
 * Shows one content item: its HTML body in a WebView, then a row of tappable tag chips, a
 * related-videos list, a relevant-news list and a comment entry. All data comes from the fragment
 * arguments that ArgsBuilder fills. A local broadcast receiver, registered in onCreate, writes
 * later results into those same arguments and rebuilds the screen, or shows the comment count.
 * resetUis is the central path: it loads the web content, rebuilds the tags, copies both lists
 * from the arguments, tries to insert an ad into the news list, and binds the lists, retrying once
 * after a delay if no ad is ready. Scrolling logs a one-time read event for each list, and item
 * taps either notify the ad or open a paged content view.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.internal.AdParams;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.ads.AbuAdsManager;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.ContentController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.CommentInfo;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.EcSignal;
import com.yahoo.mobile.client.android.newsabu.model.content.Recipe;
import com.yahoo.mobile.client.android.newsabu.view.ContentViewSettings;
import com.yahoo.mobile.client.android.newsabu.view.present.InfiniteBrowsePresent;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.SpaceID;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The lists, tags and recipe are read from the arguments Bundle on every rebuild, not cached in
 * fields, so broadcast updates and a recreated view both draw on the same data.
 */
public class VodContentFragment extends CommonFragment
{
    private static final String TAG = "VodContentFragment";

    /**
     * Used both as the argument key for the displayed Content and, in the broadcast receiver, as
     * the extra name that carries the relevant-news BatchedContents.
     */
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_RECIPE = "key_recipe";
    private static final String KEY_RELATED_VIDEOS = "key_related_videos";
    private static final String KEY_RELEVANT_NEWS = "key_relevant_news";
    private static final String KEY_CAP_TERMS = "key_cap_terms";
    private static final String KEY_EC_SIGNAL = "key_ec_signal";

    private static final StreamController streamController = StreamControllerFactory.getStreamController();

    /**
     * Mode values passed to the InfiniteBrowsePresent constructor for the news list and the video
     * list.
     */
    private static final int NEWS = 0;
    private static final int VIDEOS = 1;

    // Position in the relevant news list where an ad is inserted.
    private static final int AD_MONEY_POSITION = 2;

    // Delay in ms before retrying the ad insertion.
    private static final int AD_MONEY_RETRY_DELAY = 300;

    /**
     * Passed to every logging call in this class; onCreate assigns it again from the same source.
     */
    private long spaceId = SpaceID.getContentSpaceId();

    private long batchTimestamp;

    private Content content;
    private Category category;
    /**
     * These view references are set in onCreateView, and resetUis and setIbViews dereference them,
     * so neither may run before the view exists.
     */
    private NestedScrollView root;
    private LinearLayout llContentWrapper;
    private FlowLayout flowTags;
    private WebView wvContent;
    private InfiniteBrowsePresent relatedVideosPresent;
    private InfiniteBrowsePresent relevantNewsPresent;
    private View vRelevantNews;
    private View vRelatedVideos;

    /**
     * Stays hidden until a comment-count broadcast for this content reaches setCommentView.
     */
    private View commentsRoot;

    /**
     * When this is null, startPage falls back to the default category colours.
     */
    private ContentController contentController;

    /**
     * One-shot flags, so each read event is logged at most once per fragment instance: on the
     * first scroll where its list is both non-empty and on screen.
     */
    private boolean beaconSentForIB = false;
    private boolean beaconSentForVav = false;

    /**
     * Shared by every tag chip; each chip's view tag holds its CapTerms.Item, which decides the
     * list fragment to open.
     */
    private View.OnClickListener onTagClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The host's container id is needed for the transaction, so in any other activity a
            // tag tap does nothing.
            if (!(getActivity() instanceof MainActivityController))
            {
                return;
            }

            // The CapTerms.Item attached to the chip in resetContentTags.
            final Object tag = v.getTag();
            if (null != tag)
            {
                CapTerms.Item data = (CapTerms.Item) tag;
                ProviderContentListFragment fragment = ProviderContentListFragment.getInstance(data);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Looked up before the transaction so that an earlier tag list on the back stack
                // is replaced rather than stacked on top.
                Fragment prevInstance = fragmentManager.findFragmentByTag("ProviderContentListFragment");

                // The arguments are enter, exit, pop-enter and pop-exit: the new list slides in on
                // enter and slides out on back, and this fragment itself does not animate.
                transaction.setCustomAnimations(
                        R.anim.slide_left_in,
                        R.anim.no_animation,
                        R.anim.no_animation,
                        R.anim.slide_right_out);

                try
                {
                    // Popping by name with the inclusive flag removes the earlier list and every
                    // entry above it, so at most one such list sits on the back stack;
                    // keepHidingNavigationBar is called on the old instance before it goes.
                    if (null != prevInstance)
                    {
                        ((ProviderContentListFragment) prevInstance).keepHidingNavigationBar();

                        fragmentManager.popBackStack(
                                "ProviderContentListFragment",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                    // Adding into the host container with a named back stack entry lets back
                    // navigation return to this fragment.
                    transaction.add(
                            ((MainActivityController) getActivity()).getContainerID(),
                            fragment,
                            "ProviderContentListFragment")
                            .addToBackStack("ProviderContentListFragment")
                            .commit();
                }
                catch (IllegalStateException e)
                {
                    // popBackStack and commit throw this once the host has saved its state; the
                    // navigation is then dropped and only printed.
                    e.printStackTrace();
                }

                Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                eventParams.addToStore("title", data.getTerm());
            }
        }
    };

    /**
     * It lives from onCreate to onDestroy, so it can fire while the fragment has no view; it
     * always stores the payload in the arguments and rebuilds only when a view exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts can arrive while detached, when getResources in setCommentView would
            // throw.
            if (!isAdded())
            {
                return;
            }

            if (null != intent && null != intent.getAction())
            {
                // Both actions carry the uuid of the content they were fetched for; comparing it
                // with this fragment's content ignores results meant for other content pages.
                String uuid = intent.getStringExtra("key_content_uuid");

                switch (intent.getAction())
                {
                    case "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_CANVASS_COMMENT_SUCCESS":
                        if (content.getUuid().equals(uuid))
                        {
                            // A missing count defaults to 0, which shows the create-comment text.
                            int commentCount = intent.getIntExtra("key_count", 0);
                            setCommentView(commentCount);
                        }
                        break;

                    case "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS":
                        if (content.getUuid().equals(uuid))
                        {
                            // The relevant news comes under KEY_CONTENT, and the related videos
                            // under an extra name that differs from KEY_RELATED_VIDEOS.
                            BatchedContents contents = intent.getParcelableExtra(KEY_CONTENT);
                            BatchedContents relatedVideos = intent.getParcelableExtra("key_relative_video");
                            Recipe recipe = intent.getParcelableExtra(KEY_RECIPE);
                            EcSignal ecSignalItemEcSignal = intent.getParcelableExtra(KEY_EC_SIGNAL);
                            CapTerms capTerms = intent.getParcelableExtra(KEY_CAP_TERMS);

                            // Writing into the arguments makes the new data the input for
                            // resetUis, and a later onCreateView reads the same Bundle.
                            Bundle args = getArguments();
                            args.putParcelable(KEY_RELEVANT_NEWS, contents);
                            args.putParcelable(KEY_RELATED_VIDEOS, relatedVideos);
                            args.putParcelable(KEY_RECIPE, recipe);
                            args.putParcelable(KEY_CAP_TERMS, capTerms);

                            // Only the first EcSignal item is kept; a null or empty signal stores
                            // null, which lets related videos show in setIbViews.
                            EcSignal.Item item = null;

                            if (null != ecSignalItemEcSignal &&
                                    ecSignalItemEcSignal.getListSize() > 0)
                            {
                                item = (EcSignal.Item) ecSignalItemEcSignal.getList().get(0);
                            }

                            args.putParcelable(KEY_EC_SIGNAL, item);
                            // With no view there is nothing to rebuild; the next onCreateView
                            // calls resetUis and picks up the stored arguments.
                            if (null != getView())
                            {
                                resetUis();
                            }
                        }
                }
            }
        }
    };

    /**
     * Collects arguments into one Bundle: the constructor sets the content and the category, and
     * the optional setters can be chained before build.
     */
    public static class ArgsBuilder extends CommonFragment.ArgsBuilder<VodContentFragment>
    {
        private final Bundle args = new Bundle();

        public ArgsBuilder(@NonNull Content content, @Nullable Category category)
        {
            args.putParcelable(KEY_CONTENT, content);
            args.putParcelable(KEY_CATEGORY, category);
        }

        public ArgsBuilder relatedVideos(@Nullable BatchedContents batchedContents)
        {
            args.putParcelable(KEY_RELATED_VIDEOS, batchedContents);
            return this;
        }

        public ArgsBuilder relevantNews(@Nullable BatchedContents batchedContents)
        {
            args.putParcelable(KEY_RELEVANT_NEWS, batchedContents);
            return this;
        }

        public ArgsBuilder recipe(@Nullable Recipe recipe)
        {
            args.putParcelable(KEY_RECIPE, recipe);
            return this;
        }

        public ArgsBuilder capterms(@Nullable CapTerms capTerms)
        {
            args.putParcelable(KEY_CAP_TERMS, capTerms);
            return this;
        }

        public ArgsBuilder ecSignal(@Nullable EcSignal.Item ecSignal)
        {
            args.putParcelable(KEY_EC_SIGNAL, ecSignal);
            return this;
        }

        /**
         * Overwrites the category given to the constructor; content below works the same way.
         */
        public ArgsBuilder category(@NonNull Category category)
        {
            args.putParcelable(KEY_CATEGORY, category);
            return this;
        }

        public ArgsBuilder content(@NonNull Content content)
        {
            args.putParcelable(KEY_CONTENT, content);
            return this;
        }

        @Override
        public VodContentFragment build()
        {
            VodContentFragment instance = new VodContentFragment();
            instance.setArguments(args);
            return instance;
        }
    }

    // ============================================================
    //
    // Override
    //
    // ============================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A fragment created without ArgsBuilder.build has no arguments and fails here.
        Bundle args = getArguments();
        content = args.getParcelable(KEY_CONTENT);
        category = args.getParcelable(KEY_CATEGORY);

        spaceId = SpaceID.getContentSpaceId();

        // Registered here rather than with the view, so results that arrive while the view is gone
        // still update the arguments.
        registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        // The layout root must be a NestedScrollView, because the scroll listener and
        // onDestroyView cast to it.
        root = (NestedScrollView) inflater.inflate(R.layout.fragment_content2, container, false);
        initWvContent(root);

        // Each section below is appended to this wrapper in order (tags, related videos, relevant
        // news, comments) after the children the layout already defines.
        llContentWrapper = (LinearLayout) root.findViewById(R.id.llContentWrapper);

        // The tag row is built in code, with the activity side margin as horizontal padding and
        // the content top margin.
        flowTags = new FlowLayout(this.getContext());
        LinearLayout.LayoutParams params;

        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.content_vertical_margin);

        flowTags.setPadding(sideMargin, 0, sideMargin, 0);
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        llContentWrapper.addView(flowTags, params);

        // Both lists start hidden; setIbViews shows each one only when it has entries to show.
        relatedVideosPresent = new InfiniteBrowsePresent(VIDEOS);
        relatedVideosPresent.setLabel(getString(R.string.related_video));

        vRelatedVideos = relatedVideosPresent.inflate(inflater, llContentWrapper);
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        llContentWrapper.addView(vRelatedVideos, params);
        vRelatedVideos.setVisibility(View.GONE);

        relevantNewsPresent = new InfiniteBrowsePresent(NEWS);
        relevantNewsPresent.setLabel(getString(R.string.content_ib));

        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        vRelevantNews = relevantNewsPresent.inflate(inflater, llContentWrapper);
        llContentWrapper.addView(vRelevantNews, params);
        vRelevantNews.setVisibility(View.GONE);

        // Inflated with attachToRoot false and then added, so it gets the wrapper's default layout
        // params and no top margin.
        commentsRoot = inflater.inflate(R.layout.view_content_comment, llContentWrapper, false);
        llContentWrapper.addView(commentsRoot);

        commentsRoot.setVisibility(View.GONE);
        // Opens the comment screen for the content's context id and logs the click; content
        // without CommentInfo ignores the tap.
        commentsRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommentInfo commentInfo = content.getCommentInfo();
                if ( null != commentInfo )
                {
                    HomerunApplication.
                            getCanvassManager().
                            startActivity(
                                    0,
                                    getActivity(),
                                    commentInfo.getContextId(),
                                    content.getTitle());

                    Yi13nUtils.logContentClickComment(
                            spaceId,
                            getCategoryDisplayName(),
                            content.getTitle());
                }
            }
        });

        root.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // One Rect serves both checks: getHitRect fills it first, then getLocalVisibleRect
                // overwrites it and returns whether any part of the view is on screen.
                Rect rect = new Rect();
                if (!beaconSentForIB && relevantNewsPresent.getItemCount() > 0)
                {
                    vRelevantNews.getHitRect(rect);
                    if (vRelevantNews.getLocalVisibleRect(rect))
                    {
                        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                        logEvent(spaceId, "article_related_news_read", true, eventParams);
                        beaconSentForIB = true;
                    }
                }

                // An empty list never logs, because it is never shown and its item count stays 0.
                if (!beaconSentForVav && relatedVideosPresent.getItemCount() > 0)
                {
                    vRelatedVideos.getHitRect(rect);
                    if (vRelatedVideos.getLocalVisibleRect(rect))
                    {
                        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                        eventParams.addToStore("layout", "moduleview");
                        logEvent(spaceId, "article_related_video_read", true, eventParams);
                        beaconSentForVav = true;
                    }
                }
            }
        });

        // Fills every section from the current arguments, now that all the views exist.
        resetUis();

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // These listeners hold references to this fragment, so they are cleared to stop the
        // destroyed view hierarchy from calling back into it.
        wvContent.setWebViewClient(null);

        ((NestedScrollView) getView()).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        relevantNewsPresent.setItemClickListener(null);
        relatedVideosPresent.setItemClickListener(null);
    }

    @Override
    public void onDestroy()
    {
        // This must run before the field is cleared, because unregistering needs the same receiver
        // instance that was registered.
        unregisterReceiver();

        broadcastReceiver = null;

        super.onDestroy();
    }

    // ============================================================
    //
    // Privates
    //
    // ============================================================

    private boolean insertAds(@NonNull Context context, List<Content> relatedVideos, List<Content> relevantNews)
    {
        // Returns true whenever an ad was available, even if the news list was too short to take
        // it; resetUis uses the result only to decide whether to retry.
        boolean success = false;
        AbuAdsManager adsManager = AbuAdsManager.getInstance(context);
        Ad ad = adsManager.getArticleAdsSingle();

        if (ad != null)
        {
            success = true;

            // The list needs at least AD_MONEY_POSITION items. With 2 news items the ad becomes
            // the third entry at index 2; with 5 it goes to index 2 and the old entries 2 to 4
            // shift to 3 to 5; with 0 or 1 items the ad is not used.
            if (relevantNews != null && relevantNews.size() >= AD_MONEY_POSITION)
            {
                relevantNews.add(AD_MONEY_POSITION, new Content(ad));
            }
        }

        return success;
    }

    private void initWvContent(View view)
    {
        wvContent = (WebView) view.findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);

        wvContent.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                 // Runs after every page load, so each resetUis asks for the count again; this
                 // only sends the request, and setCommentView shows the count when the comment
                 // broadcast for this uuid arrives.
                 if ( isAdded() && HomerunApplication.hasCommentFeature())
                {
                    CommentInfo commentInfo = content.getCommentInfo();
                    if ( null != commentInfo )
                    {
                        HomerunApplication
                                .getCanvassManager()
                                .fetchTotalMessageCount(
                                        0, commentInfo.getContextId());
                    }
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every navigation is cancelled by returning true. Links such as https pages open
                // in MiniBrowserActivity, while file and scheme-relative urls do nothing.
                if (!url.startsWith("file") && !url.startsWith("//"))
                {
                    Context context = view.getContext();

                    context.startActivity(MiniBrowserActivity.getIntent(context, url));
                }

                return true;
            }
        });
    }

    private String getCategoryId()
    {
        return null != category ? category.getId() : "";
    }

    /**
     * Returns an empty name when no category was given, so the log calls never receive null.
     */
    private String getCategoryDisplayName()
    {
        return null != category ? category.getDisplayName() : "";
    }

    /**
     * Builds the recipe heading and banner that go before the recipe body. The title is
     * HTML-escaped and the image url is quoted for CSS, because both are inserted into markup. The
     * content must have a main image, and String.valueOf turns a null title or url into the text
     * null.
     */
    private String getFormattedRecipeHeader() {
        String header = "<br><br><p id='recipe_title'>";
        header += getResources().getString(R.string.related_recipe);
        header += "</p>";
        header += "<div id='recipe_banner'><div id='recipe_banner_text'>";
        header += TextUtils.htmlEncode(String.valueOf(content.getTitle()));
        header += "</div></div><style>#recipe_banner{background-image:url(";
        header += toCssString(String.valueOf(content.getMainImage().getUrl()));
        header += ")}</style><br>";
        return header;
    }

    /**
     * Wraps the value in double quotes as a CSS string. It keeps ASCII letters, digits and the
     * listed url punctuation, and writes any other code point as a backslash, its hex value and a
     * space; the space ends the escape so a following hex-like letter is not absorbed. Example: x
     * y becomes "x\20 y".
     */
    private static String toCssString(String value)
    {
        StringBuilder sb = new StringBuilder("\"");
        int i = 0;
        while (i < value.length())
        {
            // Walks by code point, so a surrogate pair is escaped as one character, for example
            // U+1F600 as \1f600 followed by a space, and the index advances by its char count.
            int cp = value.codePointAt(i);
            if ((cp < 128 && Character.isLetterOrDigit(cp)) || ":/.?=&-_%~+,#@!*$".indexOf(cp) >= 0)
            {
                sb.appendCodePoint(cp);
            }
            else
            {
                sb.append('\\').append(Integer.toHexString(cp)).append(' ');
            }
            i += Character.charCount(cp);
        }
        return sb.append('"').toString();
    }
    private void loadWvContent()
    {
        // Falls back to the summary when the body is null or empty.
        String content = null != this.content.getContent()
                && this.content.getContent().length() != 0
                ? this.content.getContent()
                : this.content.getSummary();

        StringBuilder sb = new StringBuilder();
        // The stylesheet goes first so that it applies to the body appended after it.
        sb.append(ContentViewSettings.getCssFile(1));
        sb.append(content);

        if (null != getArguments()) {
            Recipe recipe = getArguments().getParcelable(KEY_RECIPE);
            // Only the first recipe item is used, and it goes after the header built from this
            // content's title and image.
            if (null != recipe && recipe.getListSize() > 0) {
                sb.append(getFormattedRecipeHeader());
                Recipe.Item item = (Recipe.Item) recipe.getItem(0);
                sb.append(item.getBody());
            }
        }

        // The asset base url lets relative references in the HTML, such as stylesheet paths,
        // resolve to the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "UTF-8", null);
    }

    /**
     * Adds category name, uuid, type and title; layout is added only when it is non-null, so news
     * clicks pass null and video clicks pass moduleview.
     */
    private void logContentClick(
            String secname,
            String catName,
            Content content,
            String layout)
    {
        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        eventParams.addToStore("news_cat", catName);
        eventParams.addToStore("pstaid", content.getUuid());
        eventParams.addToStore("type", content.getType());
        eventParams.addToStore("title", content.getTitle());
        if ( null != layout )
        {
            eventParams.addToStore("layout", layout);
        }

        logEvent(spaceId, secname, true, eventParams);
    }

    private void registerReceiver()
    {
        // Only the two fetch-success actions are delivered to the receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS");
        filter.addAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_CANVASS_COMMENT_SUCCESS");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void resetContentTags()
    {
        // Old chips are removed first, so repeated resetUis calls do not pile up duplicates.
        flowTags.removeAllViews();

        Bundle args = getArguments();
        CapTerms capTerms = args.getParcelable(KEY_CAP_TERMS);

        Context context = getContext();
        // The row is hidden when there are no terms or when the fragment has no context.
        if ( null != capTerms && !capTerms.isEmpty() && null != context )
        {
            int count = capTerms.getListSize();
            FrameLayout tag;
            TextView tvTag;
            CapTerms.Item item;

            for ( int i = 0; i < count; i++ )
            {
                tag = (FrameLayout) View.inflate(context, R.layout.view_content_tag, null);
                tvTag = (TextView) tag.findViewById(R.id.tvTag);
                item = (CapTerms.Item) capTerms.getItem(i);

                tvTag.setTag(item);
                // Each chip shows its term with a leading hash; the term weather, for example,
                // shows as #weather.
                tvTag.setText(String.format("#%s", item.getTerm()));
                tvTag.setOnClickListener(onTagClickListener);

                flowTags.addView(tag);
            }

            flowTags.setVisibility(View.VISIBLE);
        }
        else
        {
            flowTags.setVisibility(View.GONE);
        }
    }

    private void resetUis()
    {
        loadWvContent();
        resetContentTags();

        // Fresh ArrayLists receive the parceled contents, so the ad insertion changes only these
        // copies and each call starts again from the stored data.
        final List<Content> relevantNews = new ArrayList<>();
        final List<Content> relatedVideos = new ArrayList<>();

        Bundle args = getArguments();
        BatchedContents batchedContents = args.getParcelable(KEY_RELATED_VIDEOS);
        if (null != batchedContents)
        {
            relatedVideos.addAll(batchedContents.getContents());
        }

        batchedContents = args.getParcelable(KEY_RELEVANT_NEWS);
        if (null != batchedContents)
        {
            relevantNews.addAll(batchedContents.getContents());
        }

        final Context context = getContext();

        // Without a context nothing is bound, and both lists keep their previous state.
        if (null != context)
        {
            boolean success = insertAds(context, relatedVideos, relevantNews);
            if (success)
            {
                setIbViews(relatedVideos, relevantNews);
            }
            else
            {
                // When no ad is ready, binding waits AD_MONEY_RETRY_DELAY ms for one more attempt
                // and then binds whether or not that attempt found an ad; the runnable checks the
                // context again because the fragment may have detached during the wait.
                root.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Context currentContext = getContext();
                        if (null != currentContext)
                        {
                            insertAds(currentContext, relatedVideos, relevantNews);
                            setIbViews(relatedVideos, relevantNews);
                        }
                    }
                }, AD_MONEY_RETRY_DELAY);
            }
        }
    }

    private void setCommentView(int commentCount)
    {
        // if hasCommentFeature is false, the commentsRoot shouldn't be visible
        if( ( null == commentsRoot ) || !HomerunApplication.hasCommentFeature() )
        {
            return;
        }

        // A count of 0 or less picks the create-comment text; a positive count, such as 5, is
        // formatted into the see-all text.
        Resources resources = getResources();
        if ( View.VISIBLE != commentsRoot.getVisibility() )
        {
            commentsRoot.setVisibility(View.VISIBLE);
        }

        ( (TextView) commentsRoot.findViewById(R.id.tv_to_comments)).
                setText(
                        commentCount > 0 ?
                                resources.getString(R.string.comment_see_all, commentCount) :
                                resources.getString(R.string.comment_create));
    }

    private void setIbViews(final List<Content> relatedVideos, final List<Content> relevantNews)
    {
        // Both presenters always receive their lists, but each section is shown and given a click
        // listener only when it qualifies.
        relevantNewsPresent.setItems(relevantNews);
        relatedVideosPresent.setItems(relatedVideos);

        if (relevantNews != null && relevantNews.size() > 0)
        {
            vRelevantNews.setVisibility(View.VISIBLE);
            relevantNewsPresent.setItemClickListener(new InfiniteBrowsePresent.ItemClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    // Taps at positions beyond the list size are ignored.
                    if (position < relevantNews.size())
                    {
                        Content news = relevantNews.get(position);

                        // Ad entries placed by insertAds only report the click to their ad; every
                        // other entry opens the pager and logs the click.
                        if (news.isYahooAd())
                        {
                            news.getAd().notifyClicked(AdParams.buildStreamImpression(100));
                        }
                        else
                        {
                            startPage(position, relevantNews);
                            logContentClick(
                                    "article_related_news_click",
                                    getCategoryDisplayName(),
                                    relevantNews.get(position),
                                    null);
                        }
                    }
                }
            });
        }
        else
        {
            vRelevantNews.setVisibility(View.GONE);
        }

        // Example: an EC item whose isHasEcItems is true keeps related videos hidden even with
        // five entries; with a null item they show as soon as the list is non-empty.
        boolean isLegitimate = false;
        EcSignal.Item item = getArguments().getParcelable(KEY_EC_SIGNAL);
        // related videos are only shown when there are no EC items
        if (!(null != item && item.isHasEcItems()) &&
            (relatedVideos!=null && relatedVideos.size() > 0))
        {
            isLegitimate = true;
        }

        if (isLegitimate)
        {
            vRelatedVideos.setVisibility(View.VISIBLE);
            relatedVideosPresent.setItemClickListener(new InfiniteBrowsePresent.ItemClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    if (position < relatedVideos.size())
                    {
                        Content video = relatedVideos.get(position);
                        if (video.isYahooAd())
                        {
                            video.getAd().notifyClicked(AdParams.buildStreamImpression(100));
                        }
                        else
                        {
                            startPage(position, relatedVideos);
                            logContentClick(
                                    "article_related_video_click",
                                    getCategoryDisplayName(),
                                    relatedVideos.get(position),
                                    "moduleview");
                        }
                    }
                }
            });
        }
        else
        {
            vRelatedVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Works only inside a MainActivityController host; the caller still logs the click either way.
     * The whole list, including any ad entry, is copied into an ArrayList and opened at the tapped
     * position, and both lists use PAGE_TYPE_RELEVANT.
     */
    private void startPage(int position, List<Content> contentList)
    {
        FragmentActivity activity = getActivity();

        if (activity instanceof MainActivityController)
        {
            int bgColorBegin, bgColorEnd, titleColor;
            if (null != contentController)
            {
                bgColorBegin = contentController.getCategoryStartColor();
                bgColorEnd = contentController.getCategoryEndColor();
                titleColor = contentController.getCategoryThemeColor();
            }
            else
            {
                bgColorBegin = FujiUiUtils.getCategoryDefaultStartColor(activity);
                bgColorEnd = FujiUiUtils.getCategoryDefaultEndColor(activity);
                titleColor = FujiUiUtils.getCategoryDefaultThemeColor(activity);
            }

            Content selected = contentList.get(position);

            ArrayList<Content> contents = new ArrayList<>();
            contents.addAll(contentList);

            ContentControlFragment.launchForRelevantOrVaVNews(
                    selected.getUuid(),
                    position,
                    contents,
                    bgColorBegin,
                    bgColorEnd,
                    titleColor,
                    getActivity().getSupportFragmentManager(),
                    ((MainActivityController) activity),
                    ContentControlFragment.PAGE_TYPE_RELEVANT);
        }
    }

    /**
     * Must pass the same receiver instance that registerReceiver used; onDestroy calls this before
     * clearing the field.
     */
    private void unregisterReceiver()
    {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
