/*
 * Renders one article as a scrollable page with these parts: an HTML body in a WebView styled by
 * per-font-size CSS from assets, an optional image, slideshow or video cover, an embedded video,
 * share and save buttons, a provider row, tags, wiki cards, two lists of related-story rows and a
 * placement ad. A host calls bind first, then supplies the extra modules through
 * loadInfiniteBrowse, loadViewAlsoViewBrowse, showContentMeta, setContentTags, refreshWikiCard and
 * refreshComments, and receives user actions through the ContentViewListener given to setListener.
 * The static nested listener classes reach back into the view through a host field that their
 * clear() nulls, and onDetachedFromWindow clears every one of them and destroys the WebView.
 * Scroll callbacks log one-time read events and ad impressions as modules come on screen. The
 * share buttons pop in only after the article page has finished loading and the view has been
 * marked current.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.flurry.android.internal.AdParams;
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.ads.SMAdConfigManager;
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentMetaInfo;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.model.content.InstrumentationInfo;
import com.yahoo.mobile.client.android.newsabu.model.content.ProviderInfo;
import com.yahoo.mobile.client.android.newsabu.model.content.WikiSearchResult;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.video.AbuCastManager;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.video.FullScreenWebChromeClient;
import com.yahoo.mobile.client.android.newsabu.webview.NewsWebView;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.BaseCampaignHelper;
import com.yahoo.mobile.common.util.ChrometabUtilKt;
import com.yahoo.mobile.common.util.FollowCountConverter;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsDateUtils;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.client.android.abu.common.view.TopCropImageView;
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.XRPageLinkOpener;
import com.yahoo.mobile.common.util.Yi13nUtils;
import com.yahoo.mobile.common.views.ObservableScrollView;
import com.yahoo.mobile.common.views.ScrollViewOnScrollListener;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;

/**
 * The view is its own click and touch listener for many children; onClick and onTouch tell the
 * sources apart by comparing view identity against the stored fields, so those fields must keep
 * pointing at the same views that were wired in initRes.
 */
public class ContentView extends RelativeLayout
        implements View.OnTouchListener, View.OnClickListener, WikiCardPager.Listener {

    /**
     * Fixed position passed to the ad impression builder both when an ad row is clicked and when
     * an ad row is reported as shown, so clicks and impressions for related-story ads carry the
     * same value.
     */
    private static final int AD_IMPRESSION_POSITION = 100;
    /**
     * loadThumbnail returns early when the background wrapper has more children than this value
     * (zero), so any existing child counts as a cover already built.
     */
    private static final int CHILD_NUM_BACKGROUND = 0;
    private static final int CHILD_NUM_BACKGROUND_NONE = 1;
    private static final int COMMENT_MAX_NUM = 3;
    private static final int COVER_KEY_TYPE = 1001;
    /**
     * A link is matched against this pattern only after it is lowercased; it accepts http or https
     * on any of the listed subdomains with any path after the slash, and matching links go to
     * onClickHostedContent instead of the mini browser.
     */
    private static final String HOSTED_CONTENT_URL_PATTERN =
            "^http(s?)://(tw\\.news|tw\\.sports|hk\\.news|hk\\.finance|hk\\.sports|hk\\.style|hk\\.celebrity)\\.portal\\.example/(.*)";
    /**
     * Fallback base URL for the HTML load when the content has no link; onPageFinished also
     * accepts it as a finished article load.
     */
    private static final String LOAD_CONTENT_URL = "https://tw.portal.example/";
    private static final String TAG = ContentView.class.getSimpleName();
    private static final String OS_ARCH = System.getProperty("os.arch");

    /**
     * Static, so all instances share the value written by the most recent constructor;
     * initShareButton reads it to choose the styling of the second share button.
     */
    private static boolean isTW = false;
    /**
     * Shared by all instances, so CSS text read from assets for a given font size is cached once
     * per process and reused by every page.
     */
    private static CSSHelper mCssHelper = new CSSHelper();

    /**
     * Host activity from the constructor; handed to the web client, to each video manager and to
     * the picture-in-picture check in playVideo.
     */
    private Activity mActivity;
    private VideoListener videoListener;
    /**
     * One flag per wiki card index, sized by refreshWikiCard; a true entry means the shown
     * callback already fired for that card, so scrolling reports each card at most once per bound
     * result. Null while no wiki result is shown.
     */
    private boolean[] beaconSentForWikiCard;
    private Category category;
    private LinearLayout commentsContainer;
    private LinearLayout commentsLinearLayout;
    /**
     * Scheme and host of the content link plus a slash, set in bind; used as the base URL of the
     * HTML load and compared in onPageFinished to spot the article load among other finished URLs.
     */
    private String contentBaseUrl;
    private String contentUuid;
    private LinearLayout embedContentsContainer;
    private FlowLayout flTags;
    private FollowButton followButton;
    private int followButtonWidth;
    /**
     * Kept only so onDetachedFromWindow can clear each listener's back-reference to this view;
     * created lazily on the first related-story load.
     */
    private List<IBClickListener> ibClickListeners;
    private InstrumentationInfo instrumentationInfo;
    /**
     * Current bookmark state shown by the save button; changed by a confirmed click or by
     * notifySaveStatusUpdate, and drawn by updateSaveButtonStatus.
     */
    private boolean isSavedBookmark;
    private AvatarView ivProviderLogo;
    private ImageView ivSave;
    private ImageView ivShareFacebook;
    private ImageView ivShareLineorWhats;
    private ImageView ivShareMail;
    private ImageView ivShareTumblr;
    private ContentViewListener listener;
    private ProgressBar pbLoader;
    private ProviderInfo providerInfo;
    private View rectangleAdView;
    private RelativeLayout rlBackgroundWrapper;
    private RelativeLayout rlContentMeta;
    private ScrollViewListener scrollViewListener;
    private View shareButtonContainer;
    private long spaceId;
    private String stringContent;
    private ObservableScrollView svContent;
    @ColorInt
    private int themeColor;
    private TextView tvFollowCount;
    private TextView tvFollowTitle;
    private TextView tvGoNext;
    private TextView tvPublished;
    private TextView tvPublisher;
    private TextView tvTagsTitle;
    private TextView tvTitle;
    private TextView tvToComments;
    /**
     * Top padding is set in bind: the action bar height when there is no cover image, zero
     * otherwise.
     */
    private View vArticleContent;
    /**
     * Top cover view. For video covers its plain tag holds the ContentVideoManager and its
     * R.id.type tag holds "cavideo"; methods check that type tag before casting the plain tag, and
     * image covers have a null plain tag.
     */
    private View vCover;
    /**
     * Embedded video cover inside embedContentsContainer, tagged the same way as a video cover,
     * with its video manager in the plain tag.
     */
    private View vEmbedCover;
    private List<VaVClickListener> vavClickListeners;
    private List<OnVideoClickListener> videoClickListeners;
    private ContentWebViewClient webViewClient;
    private WikiCardPager wikiCardPager;
    private NewsWebView wvContent;

    /**
     * Starts from the stored font size preference, defaulting to 1; setFontSize compares against
     * it to skip needless reloads.
     */
    private int currentFontSize = SharedStore.getInstance()
            .getInt("PREFERENCE_FONT_SIZE_KEY", 1);

    /**
     * These three flags gate the share animation: it plays once, and only after the article page
     * finished loading and the view was marked current, in whichever order those two events
     * arrive.
     */
    private boolean alreadyLoadContent = false;
    private boolean alreadyPlayShareAnim = false;
    private boolean isCurrentPage = false;

    /**
     * Set at the end of loadThumbnail; a non-empty value makes any later loadThumbnail call return
     * before building a second cover.
     */
    private String imageUrl = null;

    private LinearLayout llIB = null;
    private LinearLayout llVav = null;

    /**
     * One-shot flags for the read events logged by ScrollViewListener; nothing resets them, so
     * each event is logged at most once per view.
     */
    private boolean beaconSentForIB = false;
    private boolean beaconSentForVav = false;
    private boolean beaconSentForTag = false;

    /**
     * Rows whose visibility has not been reported yet; ScrollViewListener removes each row once it
     * is on screen, so its ad impression is sent only once.
     */
    private List<View> IBRowViewList = new ArrayList<>();//to record IB view used for beacon
    private List<View> VavRowViewList = new ArrayList<>();

    private FrameLayout smAdContainer = null;
    private SMAdPlacement smAdPlacement = null;
    /**
     * Set by onAdReady; insertSMAdPlacement does nothing until this is true and a placement
     * exists.
     */
    private boolean smAdReady = false;
    /**
     * Placement ad callbacks: an error or a hide empties and hides the container, and ready marks
     * the flag and inserts the ad view.
     */
    private SMAdPlacementConfig.ISMAdPlacementCallback smAdPlacementCallback =
           new SMAdPlacementConfig.ISMAdPlacementCallback() {
               @Override
               public void onAdError(int errorCode) {
                   NewsLog.e(TAG, "onSMAdError errorCode = " + errorCode);
                   removeSMAdPlacement();
               }

               @Override
               public void onGoAdFree() {

               }

               @Override
               public void onGoPremium() {

               }

               @Override
               public void onAdHide() {
                   removeSMAdPlacement();
               }

               @Override
               public void onAdReady() {
                   NewsLog.d(TAG, "onSMAdReady");
                   // The flag must be set before the insert call, because insertSMAdPlacement
                   // checks it and would otherwise skip the ad.
                   smAdReady = true;
                   insertSMAdPlacement();
               }
            };

    public enum BackgroundType {
        CINEMAGRAPH,
        IMAGE,
        NONE
    }

    /**
     * Outer callbacks for the page; it extends WikiCardPager.Listener so wiki events from the
     * pager can be relayed unchanged through this view.
     */
    public interface ContentViewListener extends WikiCardPager.Listener {
        void onClickEmbedVideo();

        void onClickHostedContent(String url);

        void onClickImage();

        void onClickProvider(ProviderInfo providerInfo);

        /**
         * Receives the state the user asked for; a true return makes onClick flip isSavedBookmark
         * and redraw the button, false leaves the button as it was.
         */
        boolean onClickSaveButton(boolean isSave);

        void onClickShareButton(View shareButton);

        void onClickVideo();

        void onContentScroll(int oldY, int scrollY);

        void onPageFinished();

        void onRelevantNewsClicked(int position, List<Content> list, String uuid);

        void onTagClicked(CapTerms.Item item);

        void onVideoPlaying(boolean playing);

        void onViewAlsoViewClicked(int position, List<Content> list, String uuid,
                String parentUuid);
    }

    /**
     * Order matters: videoListener must exist before any cover is built, the layout must be
     * inflated before initRes looks up views, and isTW must be set before initShareButton reads
     * it.
     */
    public ContentView(Activity activity) {
        super(activity);

        mActivity = activity;

        videoListener = new VideoListener(this);

        inflate(mActivity, R.layout.fragment_content, this);

        isTW = HomerunApplication.isTW();

        initRes();
    }

    /**
     * Walks down ContextWrapper layers recursively until an Activity is found; returns null for a
     * null context or when the innermost context is not a wrapper.
     */
    @Nullable
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return findActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Looks up views in the inflated layout, wires the WebView, scroll view and buttons back to
     * this view, inflates the share button stub, then sets up the share, save, wiki, rectangle ad
     * and placement ad parts in that order.
     */
    private void initRes() {
        rlBackgroundWrapper = (RelativeLayout) findViewById(R.id.rlBackgroundWrapper);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPublisher = (TextView) findViewById(R.id.tvPublisher);
        tvPublished = (TextView) findViewById(R.id.tvPublished);
        tvGoNext = (TextView) findViewById(R.id.tvGoNext);
        webViewClient = new ContentWebViewClient(mActivity, this);
        wvContent = (NewsWebView) findViewById(R.id.wvContent);
        // JavaScript is turned on for the article HTML; link navigation still goes through
        // ContentWebViewClient, which never lets the WebView navigate itself.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setWebViewClient(webViewClient);
        // The full-screen chrome client needs a FragmentActivity; with any other host context the
        // WebView keeps its default chrome client.
        Activity activity = findActivity(getContext());
        if (activity instanceof FragmentActivity) {
            wvContent.setWebChromeClient(new FullScreenWebChromeClient((FragmentActivity) activity));
        }
        // WRAP_CONTENT lets the WebView grow to the full article height inside the outer scroll
        // view, which then does all the scrolling.
        wvContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        svContent = (ObservableScrollView) findViewById(R.id.svContent);
        vArticleContent = findViewById(R.id.article_content);
        wvContent.setOnTouchListener(this);
        commentsContainer = (LinearLayout) findViewById(R.id.comments);
        commentsLinearLayout = (LinearLayout) findViewById(R.id.comments_container);
        tvToComments = (TextView) findViewById(R.id.tv_to_comments);

        svContent.setOnClickListener(this);
        svContent.setOnTouchListener(this);
        scrollViewListener = new ScrollViewListener(this);
        svContent.setScrollViewListener(scrollViewListener);

        // The stub is inflated with the campaign layout or the default one; the share and save
        // views are then found inside the returned container, so both layouts must contain the
        // same ids.
        ViewStub stub = (ViewStub) findViewById(R.id.shareButtonGroup);
        stub.setLayoutResource(
                BaseCampaignHelper.isCampaign() ? R.layout.view_content_share_button_campaign
                        : R.layout.view_content_share_button);
        shareButtonContainer = stub.inflate();

        ivShareFacebook = (ImageView) shareButtonContainer.findViewById(R.id.ivShareFacebook);
        ivShareLineorWhats = (ImageView) shareButtonContainer.findViewById(R.id.ivShareLine);
        ivShareTumblr = (ImageView) shareButtonContainer.findViewById(R.id.ivShareTumblr);
        ivShareMail = (ImageView) shareButtonContainer.findViewById(R.id.ivShareMail);
        ivSave = (ImageView) shareButtonContainer.findViewById(R.id.ivSave);

        rlContentMeta = (RelativeLayout) findViewById(R.id.rlContentMeta);
        rlContentMeta.setOnClickListener(this);
        ivProviderLogo = (AvatarView) rlContentMeta.findViewById(R.id.avatar);
        tvFollowTitle = (TextView) rlContentMeta.findViewById(R.id.tvFollowTitle);
        tvFollowCount = (TextView) rlContentMeta.findViewById(R.id.tvFollowCount);
        embedContentsContainer = (LinearLayout) findViewById(R.id.llEmbed);
        followButton = (FollowButton) findViewById(R.id.followButton);
        // Hidden until something else shows it; initFollowButton only sets up its data.
        followButton.setVisibility(INVISIBLE);
        tvTagsTitle = (TextView) findViewById(R.id.tvTagModuleTitle);
        flTags = (FlowLayout) findViewById(R.id.flTags);

        initShareButton();
        initSaveButton();
        initWikiCardPager();
        initRectangleAd();
        initSMAdPlacement();
    }

    /**
     * Requests a placement bound to smAdPlacementCallback; the immediate insert only shows
     * something if the ad is already marked ready, otherwise onAdReady performs the insert later.
     */
    private void initSMAdPlacement() {
        smAdContainer = (FrameLayout) findViewById(R.id.smAdContainer);
        smAdPlacement = SMAdConfigManager.getInstance().getPlacementConfig(getContext(),
                smAdPlacementCallback);
        insertSMAdPlacement();
    }

    private void initSaveButton() {

        // The save button background is a GradientDrawable; this sets its stroke in the save
        // colour, and updateSaveButtonStatus later sets only its fill.
        int strokeWidth =
                getResources().getDimensionPixelSize(R.dimen.share_button_bg_stroke);
        int strokeColor = ContextCompat.getColor(getContext(), R.color.save_button);

        GradientDrawable circleSave = (GradientDrawable) ivSave.getBackground();
        circleSave.setStroke(strokeWidth, strokeColor);

        ivSave.setVisibility(View.VISIBLE);
        // Scale zero keeps the button invisible while laid out, until startShareButtonAnim scales
        // it up to one.
        ivSave.setScaleX(0);
        ivSave.setScaleY(0);
        ivSave.setOnClickListener(this);
    }

    /**
     * Gives each share icon's round background a stroke in its own colour; when isTW is false the
     * second button also gets a different image, content description and colour.
     */
    private void initShareButton() {
        GradientDrawable circleFacebook =
                (GradientDrawable) ivShareFacebook.getBackground();
        circleFacebook.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_facebook));

        GradientDrawable circleLineorWhats =
                (GradientDrawable) ivShareLineorWhats.getBackground();
        if (isTW) {
            circleLineorWhats
                    .setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                            getResources().getColor(R.color.share_button_line));
        } else {
            ivShareLineorWhats.setImageResource(R.drawable.share_whatsapp);
            ivShareLineorWhats.setContentDescription(getResources().getString(R.string.whatsapp));
            circleLineorWhats
                    .setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                            getResources().getColor(R.color.share_button_whatsapp));
        }

        GradientDrawable circleTumblr =
                (GradientDrawable) ivShareTumblr.getBackground();
        circleTumblr.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_tumblr));

        GradientDrawable circleMail =
                (GradientDrawable) ivShareMail.getBackground();
        circleMail.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_mail));

        // Every share button starts at scale zero so the pop-in animation can grow it from
        // nothing.
        ivShareFacebook.setScaleX(0);
        ivShareFacebook.setScaleY(0);

        ivShareLineorWhats.setScaleX(0);
        ivShareLineorWhats.setScaleY(0);

        ivShareTumblr.setScaleX(0);
        ivShareTumblr.setScaleY(0);

        ivShareMail.setScaleX(0);
        ivShareMail.setScaleY(0);

        ivShareFacebook.setOnClickListener(this);
        ivShareLineorWhats.setOnClickListener(this);
        ivShareTumblr.setOnClickListener(this);
        ivShareMail.setOnClickListener(this);
    }

    private void initWikiCardPager() {
        wikiCardPager = (WikiCardPager) findViewById(R.id.wikiCardPager);
        wikiCardPager.setListener(this);
    }

    /**
     * Replaces the container's content with the placement's ad view, one display height tall and
     * full width, and shows it; it runs both at init and from onAdReady, and only the call made
     * once both the placement and the ready flag exist inserts anything.
     */
    private void insertSMAdPlacement() {
        if (smAdPlacement != null && smAdReady) {
            // Clearing first keeps repeated ready callbacks from stacking several ad views in the
            // container.
            smAdContainer.removeAllViews();
            smAdContainer.setLayoutParams(
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            DisplayUtils.getDisplayHeightPixels(getContext())));
            smAdContainer.addView(smAdPlacement.getAdForContainer(svContent));
            smAdContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a slideshow cover sized size[0] by size[1]. Title and label views are hidden when
     * their value is null; the image placeholder colour is black when any text is shown and grey
     * otherwise. The cover is made visible once its image finishes loading.
     */
    private View loadSlideShowCover(ViewGroup container, String url, String title,
            String label, int[] size) {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View cover = layoutInflater
                .inflate(R.layout.view_content_slideshow, container, false);

        ImageView ivImage = (ImageView) cover.findViewById(R.id.slideshow_cover);
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        ivImage.setLayoutParams(params);

        int colorId;
        ViewGroup flTitleContainer = (ViewGroup) cover.findViewById(R.id.fl_title_container);
        if (title != null || label != null) {
            TextView tv;
            tv = (TextView) cover.findViewById(R.id.slideshow_title);
            if (title != null) {
                // BlurMaskFilter is not drawn on hardware-accelerated layers, so the text view
                // switches to software rendering before the solid blur is applied.
                tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv.getPaint().setMaskFilter(
                        new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID));
                tv.setText(title);
            } else {
                tv.setVisibility(View.GONE);
            }

            tv = (TextView) cover.findViewById(R.id.slideshow_num);
            if (label != null) {
                tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv.getPaint().setMaskFilter(
                        new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID));
                tv.setText(label);
            } else {
                tv.setVisibility(View.GONE);
            }

            flTitleContainer.setVisibility(View.VISIBLE);
            colorId = R.color.black;
        } else {
            flTitleContainer.setVisibility(View.GONE);
            colorId = R.color.hint_of_grey;
        }

        // Nothing is fetched for a null or empty URL; both loading callbacks return false.
        if (url != null && !url.isEmpty()) {
            ImageFetcher.getInstance().displayImage(url, ivImage, colorId,
                    new ImageFetcher.ImageLoadingListener() {
                        @Override
                        public boolean onLoadingComplete(String url, View imageView,
                                Drawable drawable) {
                            cover.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onLoadingFailed(String url, View imageView) {
                            return false;
                        }
                    }
            );
        }

        // Type tag "slideshow" keeps onClick and the video checks from treating this cover as a
        // video.
        cover.setTag(R.id.type, "slideshow");
        return cover;
    }

    /**
     * Builds the top cover at most once per view. The adPod value 9 builds a video cover driven by
     * the stub's video manager; otherwise the content type picks a video cover, a slideshow cover
     * or a top-cropped image. Every cover is display width wide and three quarters of it tall.
     */
    private void loadThumbnail(String uuid, String title, String type, String url,
            ContentControlFragment.ContentVideoPipCallbackStub videoPipCallbackStub, int adPod) {

        if (rlBackgroundWrapper.getChildCount() > CHILD_NUM_BACKGROUND
                || (imageUrl != null && !imageUrl.isEmpty())) {
            NewsLog.e(TAG, "loadThumbnail visible");
            return;
        }

        if (adPod == 9) {
            // Video cover driven by the video manager of the pip callback stub
            if (url == null || url.isEmpty()) {
                return;
            }
            final int vw = DisplayUtils.getDisplayWidthPixels(getContext());
            // Height is three quarters of the width, e.g. a 1080 px wide display gives an 810 px
            // tall cover.
            final int vh = (int) (vw * 3f / 4f);
            ContentVideoManager videoManager =
                    videoPipCallbackStub.getVideoManager();
            if (videoManager == null) {
                return;
            }
            LayoutInflater layoutInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater
                    .inflate(R.layout.view_content_video, rlBackgroundWrapper, false);
            ImageView ivPlay = view.findViewById(R.id.iv_play);
            ViewGroup flVideoRoot = view.findViewById(R.id.fl_video_root);
            FrameLayout flTitleContainer = view.findViewById(R.id.fl_title_container);
            flTitleContainer.setVisibility(View.GONE);
            // The video list holds a single entry pairing the content uuid with the cover image
            // URL.
            ArrayList<ContentVideoManager.UuidParam> uuidParams = new ArrayList<>();
            uuidParams.add(new ContentVideoManager.UuidParam(uuid, url));
            if (videoClickListeners == null) {
                videoClickListeners = new ArrayList<>();
            }
            // Non-embedded listener, so a click reports onClickVideo; it is recorded for clearing
            // on detach.
            OnVideoClickListener onVideoClickListener =
                    new OnVideoClickListener(this, false, flTitleContainer, videoManager);
            videoClickListeners.add(onVideoClickListener);
            // Unlike loadVideoCover, this passes the inflated view to the manager and sets no pip
            // callback stub; the view returned by the call gets a black background.
            videoManager.initializeVideoElements("Article_Detail",
                    flVideoRoot, uuidParams, 0, mActivity, R.color.hint_of_grey,
                    new int[]{vw, vh},
                    ivPlay, view, null, onVideoClickListener,
                    "all").setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.black));
            videoManager.enableLiveTag(true);
            videoManager.setVideoListener(videoListener);
            // Same tag convention as other video covers, so pauseVideo, playVideo and detach
            // cleanup find this manager.
            view.setTag(videoManager);
            view.setTag(R.id.type, "cavideo");
            vCover = view;
            rlBackgroundWrapper.addView(view, vw, vh);
            // Returns before imageUrl is set, so on this path only the wrapper's child count
            // blocks a second cover.
            return;
        }

        if (url != null && !url.isEmpty()) {
            final int vw = DisplayUtils.getDisplayWidthPixels(getContext());
            final int vh = (int) (vw * 3f / 4f);

            // For a video type an existing cover only has its preview image replaced; a new video
            // cover is built when none exists.
            if ("cavideo".equals(type)) {
                if (vCover != null) {
                    ContentVideoManager videoManager =
                            (ContentVideoManager) vCover.getTag();
                    videoManager.resetPreviewOverlay(url);
                } else {
                    vCover = loadVideoCover(uuid, url, rlBackgroundWrapper,
                            new int[] {vw, vh}, null, null, false, videoPipCallbackStub);
                    rlBackgroundWrapper.addView(vCover, vw, vh);
                }
            } else if ("slideshow".equals(type)) {
                vCover = loadSlideShowCover(rlBackgroundWrapper, url, null, null,
                        new int[] {vw, vh});
                vCover.setOnClickListener(this);
                rlBackgroundWrapper.addView(vCover, vw, vh);
            } else {
                // Plain image cover: its plain tag is cleared so no code mistakes it for a video
                // manager, and its clicks reach onClick, which reports onClickImage.
                TopCropImageView topCropImageView = new TopCropImageView(getContext());
                rlBackgroundWrapper.addView(topCropImageView, vw, vh);
                ImageFetcher.getInstance().displayImage(url, topCropImageView);
                vCover = topCropImageView;
                vCover.setTag(null);
                vCover.setOnClickListener(this);
            }
        } else {
            // With no URL no cover is added, and the title is written to the title view instead.
            tvTitle.setText(title);
        }

        if (vCover != null) {
            // The type tag stores the content type as given, so only a "cavideo" type is later
            // treated as a video cover.
            vCover.setTag(R.id.type, type);
        }

        // Records the URL even when it is null or empty; only a non-empty value blocks later
        // calls.
        imageUrl = url;
    }

    /**
     * Creates a new video manager for each cover and binds it to a freshly inflated video layout
     * holding one uuid and URL. The title overlay is shown when a title or label is given, with
     * black as placeholder colour, and hidden otherwise with grey.
     */
    private View loadVideoCover(String uuid, String url, ViewGroup container, int[] size,
            String title, String label, boolean embeddedVideo,
            ContentControlFragment.ContentVideoPipCallbackStub videoPipCallbackStub) {
        ContentVideoManager videoManager = new ContentVideoManager();

        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_content_video, container, false);
        ImageView ivPlay = view.findViewById(R.id.iv_play);
        ViewGroup flVideoRoot = view.findViewById(R.id.fl_video_root);
        FrameLayout flTitleContainer = view.findViewById(R.id.fl_title_container);
        int colorId = 0;
        if (title != null || label != null) {
            TextView tv;
            tv = (TextView) flTitleContainer.findViewById(R.id.tvTitle);
            if (title != null) {
                tv.setText(title);
                tv.setVisibility(View.VISIBLE);
                tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv.getPaint().setMaskFilter(
                        new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID));
            } else {
                tv.setVisibility(View.GONE);
            }

            tv = (TextView) flTitleContainer.findViewById(R.id.tvLength);
            if (label != null) {
                tv.setText(label);
                tv.setVisibility(View.VISIBLE);
                tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv.getPaint().setMaskFilter(
                        new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID));
            } else {
                tv.setVisibility(View.GONE);
            }

            flTitleContainer.setVisibility(View.VISIBLE);
            colorId = R.color.black;
        } else {
            flTitleContainer.setVisibility(View.GONE);
            colorId = R.color.hint_of_grey;
        }

        ArrayList<ContentVideoManager.UuidParam> uuidParams = new ArrayList<>();
        uuidParams.add(new ContentVideoManager.UuidParam(uuid, url));

        if (videoClickListeners == null) {
            videoClickListeners = new ArrayList<>();
        }
        OnVideoClickListener onVideoClickListener =
                new OnVideoClickListener(this, embeddedVideo, flTitleContainer, videoManager);
        videoClickListeners.add(onVideoClickListener);
        videoManager
                .initializeVideoElements("Article_Detail", flVideoRoot, uuidParams, 0,
                        mActivity, colorId, size, ivPlay, null, null, onVideoClickListener,
                        "all");

        videoManager.enableLiveTag(true);

        // The pip callback stub is passed through as given; loadEmbedVideo passes null here.
        videoManager.setVideoPipCallbackStub(videoPipCallbackStub);

        // Embedded videos do not get the shared videoListener, so only the top cover reports
        // playing and completion to this view.
        if (!embeddedVideo) {
            videoManager.setVideoListener(videoListener);
        }
        // The plain tag holds the manager and the type tag marks it as video; callers overwrite
        // the type tag afterwards with their own type.
        view.setTag(videoManager);
        view.setTag(R.id.type, "cavideo");
        return view;
    }

    private void onContentScroll(int oldY, int scrollY) {
        if (listener != null) {
            listener.onContentScroll(oldY, scrollY);
        }
    }

    private void onHostedContentClicked(String url) {
        if (listener != null) {
            listener.onClickHostedContent(url);
        }
    }

    /**
     * Pauses the cover video first so it stops while another story opens. Ad rows report a click
     * with the fixed impression position and do not notify the listener; other rows pass their
     * position and the whole list.
     */
    private void onIBRowClicked(Content content, int position, List<Content> contentList,
            String uuid) {
        if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
            ContentVideoManager videoManager =
                    (ContentVideoManager) vCover.getTag();
            videoManager.pauseVideo();
        }
        // If the Content item has been an ad, call a different handler.
        // Otherwise, just call the click. We should never "show" an ad here.
        if (content.isYahooAd()) {
            content.getAd()
                    .notifyClicked(AdParams.buildStreamImpression(AD_IMPRESSION_POSITION));
        } else {
            if (listener != null) {
                listener.onRelevantNewsClicked(position, contentList, uuid);
            }
        }
    }

    /**
     * The WebView reports finished loads for more than the article; only the content base URL or
     * the fallback URL counts, which reveals the share buttons, tries their animation and notifies
     * the listener. The progress bar hides for any finished URL.
     */
    private void onPageFinished(String pageUrl) {
        if ((contentBaseUrl != null && contentBaseUrl.equals(pageUrl)) || LOAD_CONTENT_URL
                .equals(pageUrl)) {
            alreadyLoadContent = true;
            shareButtonContainer.setVisibility(View.VISIBLE);

            // The animation still needs isCurrentPage; if this view is not current yet, the public
            // startShareButtonAnim plays it later.
            startShareButtonAnim(ivShareFacebook, ivShareLineorWhats, ivShareTumblr, ivShareMail,
                    ivSave);

            if (listener != null) {
                listener.onPageFinished();
            }
        }
        pbLoader.setVisibility(View.GONE);
    }

    /**
     * Same flow as onIBRowClicked, with the parent uuid passed on to the listener for related
     * views.
     */
    private void onVaVRowClicked(Content content, int position, List<Content> contentList,
            String uuid, String parentUuid) {
        if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
            ContentVideoManager videoManager =
                    (ContentVideoManager) vCover.getTag();
            videoManager.pauseVideo();
        }
        // If the Content item has been an ad, call a different handler.
        // Otherwise, just call the click. We should never "show" an ad here.
        if (content.isYahooAd()) {
            content.getAd()
                    .notifyClicked(AdParams.buildStreamImpression(AD_IMPRESSION_POSITION));
        } else {
            if (listener != null) {
                listener.onViewAlsoViewClicked(position, contentList, uuid, parentUuid);
            }
        }
    }

    /**
     * Empties and hides the placement container; used on ad error and ad hide.
     */
    private void removeSMAdPlacement() {
        smAdContainer.removeAllViews();
        smAdContainer.setVisibility(View.GONE);
    }

    /**
     * Saved shows the filled icon and fills the circle with the save colour; unsaved shows the
     * outline icon with a transparent fill, keeping the stroke set in initSaveButton.
     */
    private void updateSaveButtonStatus() {
        if (isSavedBookmark) {
            ivSave.setImageResource(R.drawable.ic_bookmark_saved);

            int colorId = ContextCompat.getColor(getContext(), R.color.save_button);
            GradientDrawable circleSave = (GradientDrawable) ivSave.getBackground();
            circleSave.setColor(colorId);
        } else {
            ivSave.setImageResource(R.drawable.ic_bookmark_not_saved);

            GradientDrawable circleSave = (GradientDrawable) ivSave.getBackground();
            circleSave.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Fills the page from a Content: publisher and relative date, stored ids and theme, the HTML
     * body, a cover from the "fit-width-640" tag image, an embedded video when a video id and
     * image exist, and the save state. contentBaseUrl is computed before loadContent because it
     * serves as the base URL and later identifies the finished article load.
     */
    public void bind(Content content, long spaceId, Category category, @ColorInt int themeColor,
            ContentControlFragment.ContentVideoPipCallbackStub videoPipCallbackStub, int adPod) {
        tvPublisher.setText(content.getPublisher());
        tvPublished.setText(NewsDateUtils
                .getRelativeDateTimeString(getContext(), content.getPublished() * 1000L, 60 * 1000L,
                        24 * 60 * 60 * 1000L, 262144));

        this.spaceId = spaceId;
        this.category = category;
        this.themeColor = themeColor;
        this.contentUuid = content.getUuid();

        String stringContent = content.getContent();
        // A null or empty body falls back to the summary, so a content item with only a summary
        // still shows text.
        if (stringContent == null || stringContent.length() == 0) {
            stringContent = content.getSummary();
        }
        String contentLink = content.getLink();
        if (contentLink != null) {
            Uri uri = Uri.parse(contentLink);
            contentBaseUrl = uri.getScheme() + "://" + uri.getHost() + "/";
        } else {
            contentBaseUrl = LOAD_CONTENT_URL;
        }

        loadContent(content.getTitle(), stringContent);

        ImageResolution img = content.getTagImage("fit-width-640");
        String contentType = content.getType();
        if (img != null) {
            loadThumbnail(content.getUuid(), content.getTitle(), contentType, img.getUrl(),
                    videoPipCallbackStub, adPod);
        }

        ImageResolution videoImg = content.getVideoImage();
        if (content.hasVideoUuid() && videoImg != null) {
            loadEmbedVideo(content.getVideoUuid(), content.getTitle(), contentType,
                    content.getDuration(), null, videoImg.getUrl());
        }

        isSavedBookmark = content.isSaved();
        updateSaveButtonStatus();

        // With no tag image or an empty image URL the article content is pushed down by the action
        // bar height; with an image the padding is zero.
        boolean displayNoImage = img == null || StringUtils.isEmpty(img.getUrl());
        int toolbarHeight;
        if (displayNoImage) {
            toolbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        } else {
            toolbarHeight = 0;
        }
        vArticleContent.setPadding(0, toolbarHeight, 0, vArticleContent.getPaddingBottom());

        // The related-story containers are looked up here, so loadInfiniteBrowse and
        // loadViewAlsoViewBrowse do nothing until bind has run.
        llIB = (LinearLayout) findViewById(R.id.llIB);
        llVav = (LinearLayout) findViewById(R.id.llViewAlsoView);

    }

    public int getContentScrollY() {
        if (svContent == null) {
            return 0;
        }
        return svContent.getScrollY();
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public int getFollowButtonCurrentCount() {
        return followButton.getCurrentCount();
    }

    /**
     * Returns the cover video to windowed mode if it is full screen; VideoListener calls this when
     * the last video in the list completes.
     */
    public void handleFullScreenFinshed() {
        if (vCover != null) {
            ContentVideoManager videoManager =
                    (ContentVideoManager) vCover.getTag();
            if (videoManager.getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
                videoManager.setWindowState(YVideoPlayer.WindowState.WINDOWED);
            }
        }
    }

    public boolean hasContent() {
        // True only when the stored body or summary from the last loadContent call is non-empty.
        return !StringUtils.isEmpty(stringContent);
    }

    /**
     * Needs setProviderInfo first; without a provider id the follow button is left unset.
     */
    public void initFollowButton() {
        if (providerInfo != null && providerInfo.getId() != null) {
            followButton.setup(this.providerInfo.getId(), "content-provider", null);
        }
    }

    /**
     * The title is only replaced when non-empty. The body is always stored, but only a non-empty
     * body is loaded, using the font size and contentBaseUrl current at call time.
     */
    public void loadContent(String title, String stringContent) {
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        this.stringContent = stringContent;
        if (!StringUtils.isEmpty(this.stringContent)) {
            loadContent(wvContent, currentFontSize, this.stringContent, contentBaseUrl);
        }
    }

    /**
     * Builds one embedded video cover in the embed container, the display width minus 64 px wide
     * and 16:9 tall, e.g. a 1080 px display gives 1016 by 571. Later calls with a URL only reset
     * the preview image of the existing cover.
     */
    public void loadEmbedVideo(String uuid, String title, String type, String label,
            String serializedVideoItem, String url) {
        if (url != null && !url.isEmpty()) {
            if (vEmbedCover != null) {
                ContentVideoManager videoManager =
                        (ContentVideoManager) vEmbedCover.getTag();
                videoManager.resetPreviewOverlay(url);
            } else {
                final int vw = DisplayUtils.getDisplayWidthPixels(getContext()) - 32 * 2;
                final int vh = (int) (vw * 9f / 16f);
                vEmbedCover = loadVideoCover(uuid, url, embedContentsContainer,
                        new int[] {vw, vh}, title, null, true, null);
                embedContentsContainer.addView(vEmbedCover, vw, vh);
            }
        }

        if (vEmbedCover != null) {
            vEmbedCover.setTag(R.id.type, type);
        }
    }

    /**
     * Runs only while the container holds just its one child from the layout, so the rows are
     * added once. Positions count only non-ad items, so an ad shares the index of the next story:
     * story, ad, story get 0, 1, 1.
     */
    public void loadInfiniteBrowse(String uuid, ArrayList<Content> ibList) {
        if (llIB != null && llIB.getChildCount() == 1 && ibList.size() > 0) {
            llIB.setVisibility(VISIBLE);

            if (ibClickListeners == null) {
                ibClickListeners = new ArrayList<>();
            }

            int i = 0;
            for (Content c : ibList) {
                DenseRowView ibrow = new DenseRowView(getContext());
                ibrow.bind(c, 0, false, true);
                ibrow.setClickable(true);
                IBClickListener listener = new IBClickListener(this, c, i, uuid, ibList);
                ibClickListeners.add(listener);
                ibrow.setOnClickListener(listener);
                llIB.addView(ibrow);
                IBRowViewList.add(ibrow);
                if (!c.isAd()) {
                    i++;
                }
            }
        }
    }

    /**
     * Same once-only row building as loadInfiniteBrowse; it also keeps instrumentationInfo and
     * tags each row with its uuid for the visibility log in ScrollViewListener.
     */
    public void loadViewAlsoViewBrowse(String uuid, ArrayList<Content> vavList,
            InstrumentationInfo instrumentationInfo) {
        if (llVav != null && llVav.getChildCount() == 1 && vavList.size() > 0) {
            this.instrumentationInfo = instrumentationInfo;
            llVav.setVisibility(VISIBLE);

            if (vavClickListeners == null) {
                vavClickListeners = new ArrayList<>();
            }

            int i = 0;
            for (Content c : vavList) {
                DenseRowView vavrow = new DenseRowView(getContext());
                vavrow.bind(c, 0, false, true);
                vavrow.setClickable(true);
                VaVClickListener listener = new VaVClickListener(this, c, i, uuid, vavList);
                vavClickListeners.add(listener);
                vavrow.setOnClickListener(listener);
                llVav.addView(vavrow);
                VavRowViewList.add(vavrow);
                vavrow.setTag(R.id.uuid, c.getUuid());
                if (!c.isAd()) {
                    i++;
                }
            }
        }
    }

    /**
     * Syncs the button with a state changed elsewhere without calling the listener; does nothing
     * when the state is already the same.
     */
    public void notifySaveStatusUpdate(boolean targetSaveStatus) {
        if (isSavedBookmark == targetSaveStatus) {
            return;
        }
        isSavedBookmark = targetSaveStatus;
        updateSaveButtonStatus();
    }

    /**
     * Dispatches by view identity: save toggles only if the listener accepts, share buttons pass
     * the clicked view, a non-video cover reports an image click, the provider row pauses the
     * cover video and reports the provider, and any other view whose tag is a tag item reports
     * that item.
     */
    @Override
    public void onClick(View view) {
        if (view == ivSave) {
            if (listener != null && listener.onClickSaveButton(!isSavedBookmark)) {
                isSavedBookmark = !isSavedBookmark;
                updateSaveButtonStatus();
            }
        } else if (view == ivShareFacebook
                || view == ivShareLineorWhats
                || view == ivShareTumblr
                || view == ivShareMail) {
            if (listener != null) {
                listener.onClickShareButton(view);
            }
        } else if (view == vCover && !"cavideo".equals(view.getTag(R.id.type))) {
            if (listener != null) {
                listener.onClickImage();
            }
        } else if (view == rlContentMeta) {
            if (listener != null && providerInfo != null) {
                if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
                    ContentVideoManager videoManager =
                            (ContentVideoManager) vCover.getTag();
                    videoManager.pauseVideo();
                }
                listener.onClickProvider(providerInfo);
            }
        } else {
            if ((view.getTag() instanceof CapTerms.Item)) {
                if (listener != null) {
                    listener.onTagClicked((CapTerms.Item) view.getTag());
                }
            }
        }
    }

    /**
     * Tears the page down: destroys the WebView, detaches and pauses the cover video, drops click
     * and touch listeners, and clears the host of every nested listener so none can call back into
     * this view. The WebView is destroyed here, so the view is not meant to be attached again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (wvContent != null) {
            wvContent.stopLoading();
            wvContent.clearView();
            wvContent.destroy();
        }

        if (vCover != null) {
            if ("cavideo".equals(vCover.getTag(R.id.type))) {
                ContentVideoManager videoManager =
                        (ContentVideoManager) vCover.getTag();
                // The listener is removed before pausing so the pause cannot report back into this
                // view.
                videoManager.setVideoListener(null);
                videoManager.pauseVideo();
            }
            vCover.setOnClickListener(null);
        }
        if (svContent != null) {
            svContent.setOnClickListener(null);
            svContent.setOnTouchListener(null);
            svContent.removeAllViews();
        }
        if (ivSave != null) {
            ivSave.setOnClickListener(null);
        }
        if (ivShareFacebook != null) {
            ivShareFacebook.setOnClickListener(null);
        }
        if (ivShareLineorWhats != null) {
            ivShareLineorWhats.setOnClickListener(null);
        }
        if (ivShareTumblr != null) {
            ivShareTumblr.setOnClickListener(null);
        }
        if (ivShareMail != null) {
            ivShareMail.setOnClickListener(null);
        }
        wikiCardPager.clear();
        if (wvContent != null) {
            wvContent.setOnTouchListener(null);
        }
        if (rlContentMeta != null) {
            rlContentMeta.setOnClickListener(null);
        }
        if (webViewClient != null) {
            webViewClient.clear();
            webViewClient = null;
        }
        if (scrollViewListener != null) {
            scrollViewListener.clear();
            scrollViewListener = null;
        }
        // Each listener's clear() cuts its back-reference before the list itself is emptied.
        if (ibClickListeners != null && !ibClickListeners.isEmpty()) {
            for (IBClickListener listener : ibClickListeners) {
                listener.clear();
            }
            ibClickListeners.clear();
        }
        if (vavClickListeners != null && !vavClickListeners.isEmpty()) {
            for (VaVClickListener listener : vavClickListeners) {
                listener.clear();
            }
            vavClickListeners.clear();
        }
        if (videoClickListeners != null && !videoClickListeners.isEmpty()) {
            for (OnVideoClickListener listener : videoClickListeners) {
                listener.clear();
            }
            videoClickListeners.clear();
        }
        if (videoListener != null) {
            videoListener.clear();
            videoListener = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (providerInfo != null) {
            providerInfo = null;
        }
        if (followButton != null) {
            followButton.clear();
        }
        if (flTags != null) {
            flTags.removeAllViews();
        }
        if (VavRowViewList != null) {
            VavRowViewList.clear();
        }
        if (rectangleAdView != null) {
            VerizonAdsManager.destroyAdView(rectangleAdView);
            rectangleAdView = null;
        }
    }

    /**
     * onPause and onResume only pause and resume video inside the web page; the cover video is
     * handled by pageOut and playVideo.
     */
    public void onPause() {
        wvContent.pauseWebVideo();
    }

    public void onResume() {
        wvContent.resumeWebVideo();
    }

    /**
     * Returning true for move events on the WebView consumes them, so the WebView never handles
     * drags itself and scrolling is left to the enclosing scroll view; all other events pass
     * through.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == wvContent) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
        } else if (view == svContent) {
        }

        return false;
    }

    /**
     * Relays the event and marks the card only when a listener exists, so ScrollViewListener does
     * not report the same card again; positions outside the flag array are relayed without
     * marking.
     */
    @Override
    public void onWikiCardShown(WikiSearchResult.Item item, int position) {
        if (listener != null) {
            listener.onWikiCardShown(item, position);
            if (beaconSentForWikiCard != null && position >= 0
                    && position < beaconSentForWikiCard.length) {
                beaconSentForWikiCard[position] = true;
            }
        }
    }

    @Override
    public void onWikiSearchClicked(String url, String keyword) {
        if (listener != null) {
            listener.onWikiSearchClicked(url, keyword);
        }
    }

    @Override
    public void onYahooSearchClicked(String url, String keyword) {
        if (listener != null) {
            listener.onYahooSearchClicked(url, keyword);
        }
    }

    /**
     * Resumes only web-page video; cover video is started separately by playVideo.
     */
    public void pageIn() {
        wvContent.resumeWebVideo();
    }

    /**
     * Pauses the cover video, checking the tag type before the cast, and any video inside the web
     * page.
     */
    public void pageOut() {
        if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
            Object o = vCover.getTag();
            if (o instanceof ContentVideoManager) {
                ContentVideoManager videoManager = (ContentVideoManager) o;
                videoManager.pauseVideo();
            }
        }
        wvContent.pauseWebVideo();
    }

    /**
     * Starts the cover video only when it is a video cover and the app is neither in
     * picture-in-picture nor casting.
     */
    public void playVideo() {
        if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
            Object o = vCover.getTag();
            if (o instanceof ContentVideoManager
                    && !PipManager.getInstance(mActivity).isInPip()
                    && !AbuCastManager.isCasting()) {
                ContentVideoManager videoManager = (ContentVideoManager) o;
                videoManager.playVideo();
            }
        }
    }

    /**
     * The container's visibility follows the comment feature switch. Zero comments shows the
     * create text and hides the list; otherwise the see-all string is formatted with the count,
     * e.g. 5 comments fills the string with 5.
     */
    public void refreshComments(int comments_count) {
        if (HomerunApplication.hasCommentFeature()) {
            commentsContainer.setVisibility(View.VISIBLE);
        } else {
            commentsContainer.setVisibility(View.GONE);
        }

        String toCommentPageText;
        if (comments_count == 0) {
            toCommentPageText = getResources().getString(R.string.comment_create);
            commentsLinearLayout.setVisibility(View.GONE);
        } else {
            toCommentPageText =
                    getResources().getString(R.string.comment_see_all, comments_count);
            updateCommentModuleVisibility();
        }
        tvToComments.setText(toCommentPageText);
    }

    /**
     * A non-empty result binds the pager and starts a fresh all-false flag array of the result's
     * size, so the cards of a new result can be reported again; an empty or null result hides the
     * pager and drops the flags.
     */
    public void refreshWikiCard(WikiSearchResult wikiSearchResult) {
        if (wikiSearchResult != null && !wikiSearchResult.isEmpty()) {
            wikiCardPager.bind(wikiSearchResult);
            wikiCardPager.setVisibility(VISIBLE);
            beaconSentForWikiCard = new boolean[wikiSearchResult.getListSize()];
        } else {
            if (wikiCardPager.getVisibility() != GONE) {
                wikiCardPager.setVisibility(GONE);
            }
            beaconSentForWikiCard = null;
        }
    }

    /**
     * Clears and hides the tag module first, so a null or empty result leaves it hidden. Each term
     * becomes an inflated chip whose text view carries the item as its tag and sends clicks to
     * onClick's tag branch; the title uses a plural string chosen by the tag count.
     */
    public void setContentTags(CapTerms capTerms) {
        tvTagsTitle.setVisibility(GONE);
        flTags.setVisibility(GONE);
        flTags.removeAllViews();

        Context context = getContext();
        if ((capTerms == null || capTerms.isEmpty()) || context == null) {
            return;
        }

        int tagNum = capTerms.getListSize();
        for (int i = 0; i < tagNum; ++i) {
            FrameLayout frameLayout =
                    (FrameLayout) inflate(context, R.layout.view_content_tag, null);
            TextView tvTag = (TextView) frameLayout.findViewById(R.id.tvTag);
            CapTerms.Item item = capTerms.getItem(i);
            tvTag.setText(context.getString(R.string.tag_name, item.getTerm()));
            tvTag.setTag(item);
            tvTag.setOnClickListener(this);
            flTags.addView(frameLayout);
        }

        tvTagsTitle.setVisibility(VISIBLE);
        flTags.setVisibility(VISIBLE);
        tvTagsTitle.setText(getResources().getQuantityString(R.plurals.tag_module_title, tagNum));
    }

    /**
     * Reloads the HTML with the new size's CSS only when the size changes; currentFontSize is
     * updated even when no body is stored, so a later loadContent uses the new size.
     */
    public void setFontSize(int size) {
        if (size != currentFontSize) {
            wvContent.clearView();
            if (stringContent != null) {
                loadContent(wvContent, size, this.stringContent, contentBaseUrl);
            }

            currentFontSize = size;
        }
    }

    public void setListener(ContentViewListener listener) {
        this.listener = listener;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    /**
     * Prefixes the publisher text with the author and a separator string for any author other than
     * the empty string. The provider row is filled and shown only if setProviderInfo was called
     * before.
     */
    public void showContentMeta(ContentMetaInfo contentMetaInfo) {
        if (contentMetaInfo != null) {
            String author = contentMetaInfo.getAuthorName();
            if (!"".equals(author)) {
                String provider = tvPublisher.getText().toString();
                String authorByProvider = new StringBuilder().append(author)
                        .append(getResources().getString(R.string.author_vs_provider))
                        .append(provider).toString();
                tvPublisher.setText(authorByProvider);
            }
        }

        tvGoNext.setVisibility(VISIBLE);
        tvPublisher.setVisibility(VISIBLE);
        if (providerInfo != null) {
            ivProviderLogo.bind(providerInfo.getLogo(), providerInfo.getId(), providerInfo.getName());
            ivProviderLogo.setVisibility(VISIBLE);

            tvFollowTitle.setText(providerInfo.getName());
            int count = providerInfo.getFollowerCount();
            // The count picks the plural form and is also formatted by FollowCountConverter for
            // display.
            tvFollowCount.setText(getContext().getResources().getQuantityString(
                    R.plurals.collection_provider_tracking, count,
                    FollowCountConverter.getStringOfCount(count)));

            rlContentMeta.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks this view as the current page and tries the animation; if the article has not finished
     * loading yet, onPageFinished plays it instead.
     */
    public void startShareButtonAnim() {
        isCurrentPage = true;
        startShareButtonAnim(ivShareFacebook, ivShareLineorWhats, ivShareTumblr, ivShareMail,
                ivSave);
    }

    /**
     * Only video covers have a manager to unbind; image and slideshow covers are skipped.
     */
    public void unbindVideoContainer() {
        if (vCover != null && "cavideo".equals(vCover.getTag(R.id.type))) {
            ContentVideoManager videoManager =
                    (ContentVideoManager) vCover.getTag();
            videoManager.unbindVideoContainer();
        }
    }

    /**
     * Hides the inline comment list; refreshComments calls this whenever there is at least one
     * comment.
     */
    public void updateCommentModuleVisibility() {
        HomerunApplication.hasCommentFeature();
        commentsLinearLayout.setVisibility(GONE);
    }

    /**
     * Grows each view from scale 0 to 1 over 200 ms with starts 50 ms apart, e.g. the five buttons
     * start at 0, 50, 100, 150 and 200 ms, all inside one AnimatorSet. The alreadyPlayShareAnim
     * flag makes it run once.
     */
    private void startShareButtonAnim(View... button) {
        if (alreadyPlayShareAnim || !alreadyLoadContent || !isCurrentPage) {
            return;
        }

        alreadyPlayShareAnim = true;

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        ObjectAnimator[] animations = new ObjectAnimator[button.length];
        int i = 0;
        // Each start delay will increase 50 milliseconds.
        long startDelay = 0;
        for (View view : button) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(200);
            if (startDelay > 0) {
                objectAnimator.setStartDelay(startDelay);
            }
            animations[i] = objectAnimator;
            startDelay += 50;
            ++i;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animations);
        animatorSet.start();
    }

    /**
     * Wraps the body in a minimal HTML document with the size's CSS in a style block and loads it
     * as UTF-8 HTML, so relative links and resources resolve against the given base URL.
     */
    private void loadContent(WebView wv, int size, String stringContent, String contentBaseUrl) {
        StringBuilder sb = new StringBuilder();

        String strCSS = mCssHelper.getCSS(getContext(), size);
        sb.append("<html><head><style type='text/css'>").append(strCSS).append(
                "</style></head><body>");
        String html = sb.append(stringContent).append("</body></html>").toString();

        wv.loadDataWithBaseURL(contentBaseUrl, html, "text/html", "UTF-8", null);
    }

    private void initRectangleAd() {
    }

    /**
     * Holds the view strongly until clear() and the activity only weakly; once cleared, every
     * navigation is swallowed and finished loads are ignored.
     */
    public static class ContentWebViewClient extends WebViewClient {
        private ContentView host;
        private WeakReference<Activity> activityRef;

        public ContentWebViewClient(Activity activity, ContentView host) {
            this.host = host;
            activityRef = new WeakReference<>(activity);
        }

        public void clear() {
            host = null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (host != null) {
                host.onPageFinished(url);
            }
        }

        /**
         * Always returns true, so the WebView never navigates away from the article. file and
         * protocol-relative URLs are dropped; other links may open in a custom tab when the opener
         * intercepts them, hosted news links go to onClickHostedContent, and the rest open in the
         * mini browser activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (host == null) {
                return true;
            }

            if (!url.startsWith("file") && !url.startsWith("//")) {
                if (XRPageLinkOpener.INSTANCE.shouldIntercept(view.getContext(), url)) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // A failed custom tab open shows an error toast, and the link is consumed
                        // either way; if the activity is gone, the URL falls through to the
                        // hosted-content or mini browser path.
                        if (!ChrometabUtilKt.openUriWithChromeTab(activity, url, false, null)) {
                            Toast.makeText(view.getContext(), R.string.open_ar_page_error_text,
                                    Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                }

                // Lowercasing makes the match ignore case, since the pattern only lists lowercase
                // hosts.
                String loweredUrl = url.toLowerCase();
                if (loweredUrl.matches(HOSTED_CONTENT_URL_PATTERN)) {
                    host.onHostedContentClicked(url);
                } else {
                    Context context = host.getContext();
                    Intent miniBrowserIntent = MiniBrowserActivity.Companion.getDataIntent(context, url, false);
                    context.startActivity(miniBrowserIntent);
                }
            }
            return true;
        }
    }

    /**
     * Caches CSS text per font size in a SparseArray; the private constructor limits creation to
     * the static field of the enclosing class.
     */
    public static class CSSHelper {
        private SparseArray<String> mCss = new SparseArray<>();

        private CSSHelper() {
        }

        // Load our styling css into a String so it can be injected into each view later on
        private String LoadCSSFromFile(Context context, int size) {
            String strCSS = "";
            try {
                AssetManager mgr = context.getAssets();
                InputStream is = mgr.open(ContentViewSettings.getCssFileName(size));
                int iSize = is.available();

                // Read the entire asset into a local byte buffer.
                byte[] buffer = new byte[iSize];
                is.read(buffer);
                is.close();

                // Convert the buffer into a string.
                strCSS = new String(buffer);

                mCss.put(size, strCSS);
            } catch (Exception e) {
                // Prevent npe at outputting strCSS.
            }

            return strCSS;
        }

        /**
         * Returns the cached CSS or loads it; a failed load yields the empty string, and the page
         * is then shown without styling.
         */
        public String getCSS(Context context, int size) {
            String strCSS = mCss.get(size);
            if (strCSS == null) {
                strCSS = LoadCSSFromFile(context, size);
            }

            return strCSS;
        }

    }

    /**
     * Captures the row's content, position and list when the row is built; clear() drops the host
     * and content so later clicks do nothing.
     */
    public static class IBClickListener implements View.OnClickListener {
        private ContentView host;
        private Content content;
        private int position;
        private String uuid;
        private String parentUuid;
        private List<Content> ibList;

        public IBClickListener(ContentView host, Content content, int position,
                String parentUuid, List<Content> ibList) {
            this.host = host;
            this.content = content;
            this.position = position;
            uuid = content.getUuid();
            this.parentUuid = parentUuid;
            this.ibList = ibList;
        }

        public void clear() {
            host = null;
            content = null;
        }

        @Override
        public void onClick(View v) {
            if (host != null && content != null) {
                host.onIBRowClicked(content, position, ibList, uuid);
            }
        }
    }

    /**
     * Starts playback first, then hides the title overlay and tells the listener whether the
     * embedded video or the cover video was clicked; after clear() nothing runs.
     */
    public static class OnVideoClickListener implements View.OnClickListener {
        private ContentView host;
        private boolean isEmbedVideo;
        private View titleContainer;
        private ContentVideoManager videoManager;

        public OnVideoClickListener(ContentView host, boolean isEmbedVideo,
                View titleContainer, ContentVideoManager videoManager) {
            this.host = host;
            this.isEmbedVideo = isEmbedVideo;
            this.titleContainer = titleContainer;
            this.videoManager = videoManager;
        }

        public void clear() {
            host = null;
            titleContainer = null;
            videoManager = null;
        }

        @Override
        public void onClick(View v) {
            if (videoManager != null) {
                videoManager.playVideo();
            }
            if (host != null && titleContainer != null) {
                titleContainer.setVisibility(View.GONE);
                if (host.listener != null) {
                    if (isEmbedVideo) {
                        host.listener.onClickEmbedVideo();
                    } else {
                        host.listener.onClickVideo();
                    }
                }
            }
        }
    }

    /**
     * Only onScrollChanged does work; overScrollBy returns false and onFling is empty.
     */
    public static class ScrollViewListener implements ScrollViewOnScrollListener {

        private ContentView host;

        public ScrollViewListener(ContentView host) {
            this.host = host;
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            return false;
        }

        private void clear() {
            host = null;
        }

        @Override
        public void onFling(int scrollVelocityY) {
        }

        /**
         * Forwards the scroll, then checks each module with getLocalVisibleRect, which is true
         * when any part of the view is on screen. It logs each read event once, reports each row's
         * ad impression once, logs each recommended item once, and reports the current wiki card
         * once per bound result.
         */
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX,
                int oldY) {
            if (host != null) {
                host.onContentScroll(oldY, y);
            }

            Rect scrollBounds = new Rect();
            if (host.llIB != null) {
                host.llIB.getHitRect(scrollBounds);
                if (host.llIB.getLocalVisibleRect(scrollBounds)) {
                    if (!host.beaconSentForIB) {
                        Yi13nUtils.logEvent("article_related_news_read", true,
                                new Yi13nUtils.EventParams());
                        host.beaconSentForIB = true;
                    }

                    //Remove from list when shown
                    for (int i = 0; i < host.IBRowViewList.size(); i++) {
                        View tv = host.IBRowViewList.get(i);
                        tv.getHitRect(scrollBounds);
                        if (tv instanceof DenseRowView && tv.getLocalVisibleRect(scrollBounds)) {
                            host.IBRowViewList.remove(tv);
                            i--;
                            //show ad here.
                            Content ibRowContent = ((DenseRowView) tv).getContent();
                            if (ibRowContent != null && ibRowContent.isYahooAd()) {
                                ibRowContent.getAd().notifyShown(
                                        AdParams.buildStreamImpression(AD_IMPRESSION_POSITION),
                                        tv);
                            }
                        }
                    }
                }
            }
            if (host.llVav != null) {
                host.llVav.getHitRect(scrollBounds);
                if (host.llVav.getLocalVisibleRect(scrollBounds)) {
                    if (!host.beaconSentForVav) {
                        Yi13nUtils
                                .logEvent("article_recommend_news_read", true,
                                        new Yi13nUtils.EventParams());
                        host.beaconSentForVav = true;
                    }

                    for (int i = 0; i < host.VavRowViewList.size(); i++) {
                        View tv = host.VavRowViewList.get(i);
                        tv.getHitRect(scrollBounds);
                        if (tv instanceof DenseRowView && tv.getLocalVisibleRect(scrollBounds)) {
                            host.VavRowViewList.remove(tv);
                            i--;
                            // The item visibility log needs both the instrumentation info from
                            // loadViewAlsoViewBrowse and the uuid tag set on the row.
                            if (host.instrumentationInfo != null
                                    && tv.getTag(R.id.uuid) != null) {
                                Yi13nUtils.logVAVContentVisible("article_recommend_item_visible",
                                        (String) tv.getTag(R.id.uuid), host.getContentUuid(),
                                        host.instrumentationInfo);
                            }
                            //show ad here.
                            Content ibRowContent = ((DenseRowView) tv).getContent();
                            if (ibRowContent != null && ibRowContent.isYahooAd()) {
                                ibRowContent.getAd().notifyShown(
                                        AdParams.buildStreamImpression(AD_IMPRESSION_POSITION),
                                        tv);
                            }
                        }
                    }
                }
            }

            if (!host.beaconSentForTag && host.flTags != null) {
                host.flTags.getHitRect(scrollBounds);
                if (host.flTags.getLocalVisibleRect(scrollBounds)) {
                    Yi13nUtils.logEvent("article_hashtag_read",
                            true, new Yi13nUtils.EventParams());
                    host.beaconSentForTag = true;
                }
            }

            if (host.wikiCardPager != null
                    && host.beaconSentForWikiCard != null
                    && host.listener != null) {
                // The pager's current index is bounds-checked against the flag array before the
                // card is reported and marked.
                int position = host.wikiCardPager.getCurrentIndex();
                if (position >= 0 && position < host.beaconSentForWikiCard.length
                        && !host.beaconSentForWikiCard[position]) {
                    host.wikiCardPager.getHitRect(scrollBounds);
                    if (host.wikiCardPager.getLocalVisibleRect(scrollBounds)) {
                        WikiSearchResult.Item item = host.wikiCardPager.getCurrentSelectedItem();
                        host.listener.onWikiCardShown(item, position);
                        host.beaconSentForWikiCard[position] = true;
                    }
                }
            }
        }
    }

    /**
     * Same as IBClickListener, but the parent uuid given to the host is read from the host at
     * click time.
     */
    public static class VaVClickListener implements View.OnClickListener {
        private ContentView host;
        private Content content;
        private int position;
        private String uuid;
        private String parentUuid;
        private List<Content> ibList;

        public VaVClickListener(ContentView host, Content content, int position,
                String parentUuid, List<Content> ibList) {
            this.host = host;
            this.content = content;
            this.position = position;
            uuid = content.getUuid();
            this.parentUuid = parentUuid;
            this.ibList = ibList;
        }

        public void clear() {
            host = null;
            content = null;
        }

        @Override
        public void onClick(View v) {
            if (host != null && content != null) {
                host.onVaVRowClicked(content, position, ibList, uuid, host.getContentUuid());
            }
        }
    }

    /**
     * onComplete resets full screen only when the finished index is the last one, e.g. index 2 of
     * three params; onPlaying reports playing to the outer listener while a host and listener
     * exist.
     */
    public static class VideoListener extends ContentVideoManager.SimpleVideoListener {
        private ContentView host;

        public VideoListener(ContentView host) {
            this.host = host;
        }

        private void clear() {
            host = null;
        }

        @Override
        public void onComplete(List<ContentVideoManager.VideoParam> videoParams, int index) {
            if (videoParams != null && videoParams.size() - 1 == index) {
                host.handleFullScreenFinshed();
            }
        }

        @Override
        public void onPlaying(List<ContentVideoManager.VideoParam> videoParams,
                int index, long videoDuration, long elapsedTime) {
            super.onPlaying(videoParams, index, videoDuration, elapsedTime);
            if (host != null && host.listener != null) {
                host.listener.onVideoPlaying(true);
            }
        }
    }
}
