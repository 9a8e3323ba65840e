/*
 * Shows a full-screen, swipeable pager of photos with a page counter and a caption that expands
 * when tapped. The photos arrive in one of three ways: as an array passed to launchActivity,
 * restored from saved state, or loaded from a uuid or alias. For a uuid, the local provider is
 * queried on a background task; if nothing comes back, the stream controller is asked to inflate
 * the content and a local broadcast receiver waits for the result. For an alias, a fetch is
 * started and a second receiver handles success or failure. Loaded content is turned into
 * SlideShowElement entries that replace mPhotos and rebuild the pager; when content cannot be
 * found, the deep-link URL is opened in the mini browser and the activity finishes.
 */
package com.yahoo.mobile.client.android.newsabu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.android.fonts.TextFontUtils;
import com.yahoo.android.slideshow.activity.SlideshowActivity;
import com.yahoo.android.slideshow.model.SlideShowElement;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.adapter.PhotoSlideshowPagerAdapter;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.Image;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Relies on state inherited from SlideshowActivity (mPhotos, mSlideshowPosition, mAdapter,
 * mSlideshowPager, mCaptionContainer); every load path ends by replacing mPhotos and calling
 * setupSlideshow().
 */
public class PhotoSlideshowActivity extends SlideshowActivity {
    public static final String TAG = "PhotoSlideshowActivity";

    /**
     * Collapsed caption height; captionLine equals this value whenever the caption is collapsed,
     * and the click listener uses that equality to decide which way to toggle.
     */
    private static final int SLIDESHOW_CAPTION_DEFAULT_MAX_LINES = 3;
    /**
     * Line limit used as the expanded caption height, large enough to show a whole caption.
     */
    private static final int SLIDESHOW_CAPTION_EXPAND_LINES = 300;

    /**
     * Values stored under KEY_TYPE; onResume logs a Photoview screen for TYPE_PHOTO, or for
     * TYPE_SLIDESHOW opened by tapping an image.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_SLIDESHOW = 1;

    public static final int TYPE_UUID = 0;
    public static final int TYPE_ALIAS = 1;

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_INPUT_TYPE = "key_input_type";
    public static final String KEY_UUID = "key_uuid";
    public static final String KEY_URL = "key_url";
    public static final String KEY_ALIAS = "key_alias";
    public static final String KEY_ALIAS_TYPE = "key_alias_type";
    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_SLIDESHOW_OFFSET = "key_slideshow_offset";
    public static final String KEY_CLICK_FROM_IMAGE = "key_click_from_image";

    private static final int MAX_COUNT = 10;

    private static final int REFRESH_THRESHOLD = 5;

    /**
     * Written into the saved state under KEY_SLIDESHOW_OFFSET.
     */
    private int offset = 0;
    /**
     * Parsed with Long.valueOf from a string resource in onCreate, so that resource must hold a
     * decimal number or onCreate throws NumberFormatException.
     */
    private long mSpaceId;
    private TextView mPageNumber;
    private TextView mCaption;
    private ProgressBar mProgress;
    private int type;
    @Nullable
    private String mUuid;
    /**
     * Current caption line limit, either the collapsed or the expanded value; onPageSelected
     * resets it to collapsed.
     */
    private int captionLine = SLIDESHOW_CAPTION_DEFAULT_MAX_LINES;
    private int retryCount = 0;
    private FrameLayout mFlErrorOverlay;
    private LinearLayout mLlErrorOverlay;
    /**
     * Set in onDestroy so that a LoadContentsTask finishing after the activity is gone returns
     * without touching views.
     */
    private boolean mDestroyed = false;
    private boolean clickFromImage;
    @Nullable
    private String deepLinkUrl = null;
    @Nullable
    private String alias = null;
    @Nullable
    private String deepLinkType = null;
    @Nullable
    private String deepLinkChannel = null;

    /**
     * Initialize the actionbar.
     */
    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Makes the bar transparent and hides its title and up button so it overlays the
            // photos.
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_transparent));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);

            // Workaround : hide ActionBar's shadow by disabling drawing on the first child
            // of the decor view when it is the ActionBarOverlayLayout.
            View v = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
            if (v != null
                    && v.getClass().getCanonicalName().equals(
                            "com.android.internal.widget.ActionBarOverlayLayout")) {
                NewsLog.d(TAG, "Hide ActionBar's shadow");
                v.setWillNotDraw(true);
            } else {
                NewsLog.w(TAG, "The shadow of ActionBar might be still there, v is " + v
                        + ", os: " + Build.VERSION.SDK_INT);
            }
            // The bar starts hidden; toggleSlideshowVisibility shows and hides it afterwards.
            actionBar.hide();
        }
    }

    /**
     * Registered only after the local lookup for mUuid returns nothing; it handles the broadcast
     * sent when inflated contents are ready.
     */
    private BroadcastReceiver inflationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Content> contents = intent.getParcelableArrayListExtra("key_content");

            for (Content content : contents) {
                // The first broadcast item whose uuid matches and whose type is "slideshow" wins;
                // later items are ignored because of the return.
                if (content.getUuid().equals(mUuid) && "slideshow".equals(content.getType())) {
                    setupSlideshow(content);

                    // A deep-link event is logged only for launches that carried an alias type.
                    // With no channel the event is "applaunch_facebook"; otherwise it is
                    // "applaunch_uri" and the channel goes in as the referral.
                    if (deepLinkType != null){
                        if ((deepLinkChannel == null) || (deepLinkChannel.isEmpty())) {
                            logY13NDeeplink("applaunch_facebook", content.getTitle(), deepLinkType, content.getUuid());
                        }
                        else {
                            logY13NDeeplink("applaunch_uri", content.getTitle(), deepLinkType, content.getUuid(), deepLinkChannel);
                        }
                    }
                    return;
                }
            }

            // If we can not find it in database, we should load it from web
            if (deepLinkUrl != null) {
                openContentsByMiniBrowser(deepLinkUrl);
                if ((deepLinkChannel== null) || (deepLinkChannel.isEmpty())) {
                    logY13NDeeplink("applaunch_facebook", alias, deepLinkType, mUuid);
                }
                else {
                    logY13NDeeplink("applaunch_uri", alias, deepLinkType, mUuid, deepLinkChannel);
                }
                // Finishes after handing off to the browser, so going back does not land on an
                // empty slideshow.
                finish();
            }

        }
    };

    /**
     * Registered for both the alias success and failure actions, so any action other than success
     * is handled as a failure.
     */
    private BroadcastReceiver aliasInflateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS".equals(intent.getAction())) {
                List<Content> contents = intent.getParcelableArrayListExtra("key_content");
                for (Content content : contents) {
                    // Each content rebuilds the pager in turn, so with several items the last one
                    // is what remains on screen; every item gets its own log event.
                    setupSlideshow(content);
                    logY13NDeeplink("applaunch_deeplink", content.getTitle(), deepLinkType, content.getUuid());
                }
            }
            else {
                // On failure the deep-link URL is opened in the mini browser, and the URL itself
                // is logged as the pstaid.
                openContentsByMiniBrowser(deepLinkUrl);
                logY13NDeeplink("applaunch_deeplink", alias, deepLinkType, deepLinkUrl);
                finish();
            }
        }
    };

    /**
     * Convenience overload that marks the launch as TYPE_SLIDESHOW.
     */
    public static void launchActivity(Context context, SlideShowElement[] photos, int position) {
        launchActivity(context, photos, position, TYPE_SLIDESHOW);
    }

    public static void launchActivity(
            Context context,
            SlideShowElement[] photos,
            int position,
            int type) {
        // Nothing is started when Util.isEmpty reports the array empty.
        if (Util.isEmpty(photos)) {
            NewsLog.e(TAG, "launchActivity aborted, no photos");
            return;
        }
        Intent intent = new Intent(context, PhotoSlideshowActivity.class);
        Bundle args = new Bundle();
        // Saved under the same key that onCreate and onSaveInstanceState use for restoring photos.
        args.putParcelableArray("key_slideshow_photos", photos);
        args.putInt("key_slideshow_position", position);
        args.putInt(KEY_TYPE, type);
        intent.putExtras(args);
        context.startActivity(intent);
        overrideAnimation(context);
    }

    /**
     * Launch with only a uuid and no photos, so onCreate takes the uuid loading path.
     */
    public static void launchActivity(Context context, String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PhotoSlideshowActivity.class);
        Bundle args = new Bundle();
        args.putInt("key_slideshow_position", 0);
        args.putInt(KEY_TYPE, TYPE_SLIDESHOW);
        args.putString(KEY_UUID, uuid);
        intent.putExtras(args);
        context.startActivity(intent);
        overrideAnimation(context);
    }

    /**
     * Deep-link launch by uuid: url, alias type and channel are kept for the fallback browser and
     * for logging.
     */
    public static void launchActivity(Context context, String uuid, String url, String alias_type, String alias, String channel) {
        if (uuid == null || uuid.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PhotoSlideshowActivity.class);
        Bundle args = new Bundle();
        args.putInt("key_slideshow_position", 0);
        args.putInt(KEY_TYPE, TYPE_SLIDESHOW);
        args.putString(KEY_UUID, uuid);
        args.putString(KEY_URL, url);
        args.putString(KEY_ALIAS, alias);
        args.putString(KEY_ALIAS_TYPE, alias_type);
        args.putString(KEY_CHANNEL, channel);
        intent.putExtras(args);
        context.startActivity(intent);
        overrideAnimation(context);
    }

    /**
     * Deep-link launch without a uuid, so onCreate takes the alias fetch path.
     */
    public static void launchActivity(Context context, String alias, String url, String alias_type) {
        if (alias == null || alias.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PhotoSlideshowActivity.class);
        Bundle args = new Bundle();
        args.putInt("key_slideshow_position", 0);
        args.putInt(KEY_TYPE, TYPE_SLIDESHOW);
        args.putString(KEY_ALIAS, alias);
        args.putString(KEY_URL, url);
        args.putString(KEY_ALIAS_TYPE, alias_type);
        intent.putExtras(args);
        context.startActivity(intent);
        overrideAnimation(context);
    }

    /**
     * Reads contents for a list of uuids from the content provider off the main thread, optionally
     * putting a smart-top item first.
     */
    public static class LoadContentsTask extends AsyncTask<List<String>, Void, List<Content>> {
        private Content smartTop = null;
        private String categoryId = null;

        /**
         * Returns this so it can be chained before execute; a non-null smartTop takes precedence
         * over categoryId.
         */
        public LoadContentsTask setSmartTop(Content smartTop, String categoryId) {
            this.smartTop = smartTop;
            this.categoryId = categoryId;
            return this;
        }

        @SafeVarargs
        @Override
        public final List<Content> doInBackground(List<String>... ids) {
            // Only the first varargs list is read; any further lists are ignored.
            List<String> uuids = ids[0];

            StreamProviderHelper provider = ContentProviderFactory.getContentProvider();

            String[] uuidArray = uuids.toArray(new String[uuids.size()]);
            List<Content> contents = provider.getContents(uuidArray);

            if (smartTop != null) {
                // Refreshes the saved flag from bookmarks before the item is put at the front of
                // the result.
                smartTop.setIsSaved(provider.isInBookmarks(smartTop.getUuid()));
                contents.add(0, smartTop);
            } else if (categoryId != null) {
                // Only the first smart-top content for the category is used, and only when the
                // lookup returns a non-empty list.
                List<Content> smartTops = provider.getSmartTopContents(categoryId);
                if (smartTops != null && !smartTops.isEmpty()) {
                    contents.add(0, smartTops.get(0));
                }
            }
            return contents;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the photos written in onSaveInstanceState are restored.
        // getParcelableArray returns Parcelable[], so each element is cast individually.
        if (savedInstanceState != null) {
            Parcelable[] parcelables = savedInstanceState
                    .getParcelableArray("key_slideshow_photos");
            if (parcelables != null) {
                mPhotos = new SlideShowElement[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    mPhotos[i] = (SlideShowElement) parcelables[i];
                }
            }
        }

        mDestroyed = false;
        // Space id passed to every screen-view log from this activity.
        mSpaceId = Long.valueOf(getString(R.string.space_id_photo));
        mPageNumber = (TextView) findViewById(R.id.tvPageNumber);

        mCaption = (TextView) findViewById(R.id.tvCaption);
        mCaption.setMaxLines(SLIDESHOW_CAPTION_DEFAULT_MAX_LINES);
        mCaption.setMovementMethod(new LinkMovementMethod());
        // Tapping toggles the caption. It expands only when the text already fills at least 3
        // lines, so a 2-line caption stays as it is. Collapsing also clears the container
        // background.
        mCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captionLine == SLIDESHOW_CAPTION_DEFAULT_MAX_LINES) {
                    // Expand the caption view
                    if (mCaption.getLineCount() >= SLIDESHOW_CAPTION_DEFAULT_MAX_LINES) {
                        captionLine = SLIDESHOW_CAPTION_EXPAND_LINES;
                        mCaption.setMaxLines(captionLine);
                        mCaptionContainer.setBackgroundColor(getResources().getColor(R.color.slideshow_bg_text));
                    }
                } else {
                    // Recover to the original state.
                    captionLine = SLIDESHOW_CAPTION_DEFAULT_MAX_LINES;
                    mCaption.setMaxLines(captionLine);
                    mCaptionContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        });
        mProgress = (ProgressBar) findViewById(R.id.pbContentLoading);
        mFlErrorOverlay = (FrameLayout) findViewById(R.id.fl_error_overlay);
        mLlErrorOverlay = (LinearLayout) findViewById(R.id.ll_error_overlay);
        Button btn = (Button) findViewById(R.id.btn_retry);

        // Zero photos shows the error overlay, one photo hides the counter, and two or more show
        // it; a null array shows the overlay until a load fills it in.
        if (mPhotos != null) {
            switch (mPhotos.length) {
                case 0:
                    mPageNumber.setVisibility(View.GONE);
                    mFlErrorOverlay.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mPageNumber.setVisibility(View.GONE);
                    mFlErrorOverlay.setVisibility(View.GONE);
                    break;
                default:
                    mPageNumber.setVisibility(View.VISIBLE);
                    mFlErrorOverlay.setVisibility(View.GONE);
            }
        } else {
            mPageNumber.setVisibility(View.GONE);
            mFlErrorOverlay.setVisibility(View.VISIBLE);
        }

        initActionbar();
        // Builds the pager from whatever mPhotos holds now, which may be null before a load
        // completes.
        setupSlideshow();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt(KEY_TYPE);
                clickFromImage = bundle.getBoolean(KEY_CLICK_FROM_IMAGE);

                // If photos are already present, whether from saved state or set up by the
                // superclass, no loading is needed and the deep-link fields stay null.
                if (!Util.isEmpty(mPhotos)) {
                    return;
                }
                mUuid = bundle.getString(KEY_UUID);
                alias =  bundle.getString(KEY_ALIAS);
                deepLinkUrl = getIntent().getStringExtra(KEY_URL);
                deepLinkType = getIntent().getStringExtra(KEY_ALIAS_TYPE);
                deepLinkChannel = getIntent().getStringExtra(KEY_CHANNEL);

                // A uuid takes precedence over an alias when both are supplied.
                if (mUuid != null) {
                    mUuid = bundle.getString(KEY_UUID);

                    List<String> uuids = new ArrayList<>();
                    uuids.add(mUuid);

                    // The anonymous subclass keeps a reference to the activity, so its result is
                    // checked against mDestroyed before any view work.
                    new LoadContentsTask() {
                        @Override
                        public void onPostExecute(List<Content> result) {
                            super.onPostExecute(result);

                            if (mDestroyed) {
                                return;
                            }

                            // A non-empty result never triggers a network load. If none of its
                            // items is a slideshow, nothing is shown besides the error overlay.
                            if (result.size() > 0) {
                                for (Content content : result) {
                                    if ("slideshow".equals(content.getType())) {
                                        setupSlideshow(content);
                                        return;
                                    }
                                }
                                return;
                            }
                            //load the slideshow from web if it not exist in the database
                            registerReceivers();
                            StreamControllerFactory.getStreamController().startInflateContents("", uuids);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uuids);

                } else if (alias != null) {
                    // The alias path always goes to the network; the local provider is not
                    // queried.
                    registerAliasReceiver();
                    StreamControllerFactory.getStreamController().fetchContentByAlias(deepLinkType, alias);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_close, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered whichever load path ran; mDestroyed is then set so a
        // pending task result is ignored.
        unregisterReceivers();
        unregisterAliasReceiver();
        mDestroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        // The superclass handling runs only when there are photos to select.
        if (!Util.isEmpty(mPhotos)) {
            super.onPageSelected(position);
        }

        // Reset the state and layout parameters to the original ones.
        if (mCaption != null) {
            // The caption's current text is re-rendered through Html.fromHtml. After that, the
            // caption is collapsed and its background cleared, so each page starts collapsed.
            String caption = mCaption.getText().toString();
            if (!StringUtils.isEmpty(caption)) {
                mCaption.setText(Html.fromHtml(caption));
            }
            mCaption.setMaxLines(SLIDESHOW_CAPTION_DEFAULT_MAX_LINES);
            captionLine = SLIDESHOW_CAPTION_DEFAULT_MAX_LINES;
            mCaptionContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        if (mPageNumber != null) {
            int length = mPhotos.length;
            // The page number is one-based: position 0 of 5 photos formats slideshow_page with 1
            // and 5.
            String page = getString(R.string.slideshow_page, position + 1, length);
            mPageNumber.setText(page);
            TextFontUtils.setFont(this, mPageNumber, TextFontUtils.Font.ROBOTO_REGULAR);
            // Any non-zero count shows the counter and hides the error overlay, including a single
            // photo, where onCreate had hidden it.
            if (length != 0) {
                if (mPageNumber.getVisibility() != View.VISIBLE) {
                    mPageNumber.setVisibility(View.VISIBLE);
                }
                if (mFlErrorOverlay != null && mFlErrorOverlay.getVisibility() == View.VISIBLE) {
                    mFlErrorOverlay.setVisibility(View.GONE);
                }
            }
        }
        // A screen view is logged for every page selection, including the call made from
        // setupSlideshow(Content).
        Yi13nUtils.logScreenView("View_Embed_Slideshow", mSpaceId, true, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Photoview screen is logged on every resume for photo launches, or for slideshows
        // opened by tapping an image.
        if (type == TYPE_PHOTO || (type == TYPE_SLIDESHOW && clickFromImage)) {
            Yi13nUtils.logScreenView("Photoview", mSpaceId, true, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the photos lets onCreate restore them and skip the uuid or alias load on
        // recreation.
        outState.putParcelableArray("key_slideshow_photos", mPhotos);
        outState.putInt(KEY_SLIDESHOW_OFFSET, offset);
        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressLint({"InlinedApi", "NewApi"})
    public void toggleSlideshowVisibility() {
        // Flips the action bar between shown and hidden; it starts hidden from initActionbar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    @Override
    public void setupSlideshow() {
        super.setupSlideshow();
        // A new adapter is created on each call, so replacing mPhotos and calling this again
        // rebuilds every page.
        mAdapter = new PhotoSlideshowPagerAdapter(getSupportFragmentManager(), mPhotos);
        mSlideshowPager.setAdapter(mAdapter);
        mSlideshowPager.setCurrentItem(mSlideshowPosition);
        // The pager is hidden whenever mPhotos is null or empty, leaving the error overlay
        // visible.
        mSlideshowPager.setVisibility(Util.isEmpty(mPhotos) ? View.GONE : View.VISIBLE);
    }

    private void setupSlideshow(Content content) {
        // The content's appended data is cast to a list of Image. A null list leaves the current
        // photos and views unchanged.
        List<Image> images = (List<Image>) content.getAppendContent();
        if (images != null) {
            List<SlideShowElement> imageList = new ArrayList<>();
            for (Image image : images) {
                imageList.add(image.toElement());
            }
            // Each image is converted with toElement, and the resulting array replaces mPhotos in
            // the same order.
            mPhotos = imageList.toArray(new SlideShowElement[imageList.size()]);
            setupSlideshow();
            // The pager reports no selection of the page it already shows, so the filled-in page is
            // announced here: its counter shows and the error overlay goes.
            onPageSelected(mSlideshowPosition);
        }
    }

    private void registerReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        // Listens only for inflate success; this receiver does not handle inflate failure.
        filter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_SUCCESS");
        manager.registerReceiver(inflationReceiver, filter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(inflationReceiver);
    }

    private void registerAliasReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        // Both outcomes of the alias fetch go to the same receiver, which tells them apart by
        // action.
        filter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS");
        filter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_FAILURE");
        manager.registerReceiver(aliasInflateReceiver, filter);
    }

    private void unregisterAliasReceiver() {
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(aliasInflateReceiver);
    }

    /**
     * The "cavideo" type is logged as "video"; every other type, including null, is passed on
     * unchanged.
     */
    private void logY13NDeeplink(String action, String title, String type, String pstaid){
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("title", title);
        if ("cavideo".equals(type)) {
            type = "video";
        }
        params.addToStore("type", type);
        params.addToStore("pstaid", pstaid);
        Yi13nUtils.logEvent(action,true,params);
    }

    /**
     * Same event as the four-argument version, with the channel added under "referral".
     */
    private void logY13NDeeplink(String action, String title, String type, String pstaid, String channel){
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("title", title);
        if ("cavideo".equals(type)) {
            type = "video";
        }
        params.addToStore("type", type);
        params.addToStore("pstaid", pstaid);
        params.addToStore("referral", channel);
        Yi13nUtils.logEvent(action,true,params);
    }

    private void openContentsByMiniBrowser(String url) {
        // Opens the URL in the mini browser with a finish animation: no enter animation, and a
        // slide out to the bottom on exit.
        Intent intent = MiniBrowserActivity.Companion.getDataIntent(getApplicationContext(), url, false);
        intent.setAction(Intent.ACTION_VIEW);

        intent.putExtra("USE_FINISH_ANIMATION", true);
        intent.putExtra("FINISH_ENTER_ANIMATION_ID", 0);
        intent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_out_to_bottom);
        startActivity(intent);
    }
}
