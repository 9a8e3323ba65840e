/*
 * Shows an ad video above a web page loaded from the click URL and lets the user move between this
 * split layout and a full web view layout. The video layout sits at child index 0 and the web
 * container at index 1, each sized from heights computed once in the constructor. Upward and
 * downward flings on the web container, and the back key, run two 300 ms animators whose values go
 * to the height updaters, and isFullScreen records which layout is active. Load errors on the
 * click URL, reported by FullScreenWebViewClient, remove the web container and stretch the video.
 * setClickUrl must be called before initialize, because initialize loads clickUrl.
 */
package com.flurry.android.ymadlite.widget.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;
import com.flurry.android.internal.YahooAdWebView;
import com.flurry.android.ymadlite.widget.video.utils.ViewUtils;

import splitview.VideoHeightUpdater;
import splitview.WebViewHeightUpdater;

/**
 * This class implement following things:
 * 1) it display the video view and the web view together
 * 2) it implement gesture interpreter which will translate user's gesture into resize the video/web view actions.
 * 3) it host the main logic of host the behavior in the 'split mode'
 */
public final class FullScreenVideoAdSplitView extends LinearLayout {
    public static final int initialState = 0;

    public String clickUrl;
    public int interactionType;
    public FrameLayout videoLayout;
    public YahooAdWebView webView;
    public GestureFrameLayout webContainer;

    public final int collapsedHeight;
    public final int webViewHeight;
    /**
     * Starts false because initialState is 0, so the first layout is the split one.
     */
    public boolean isFullScreen = (initialState!=0);

    public boolean initDone;
    /**
     * Set by handleLoadError and read by addVideoLayout, so a video added after a failed load
     * takes the whole view.
     */
    public boolean loadFailed = false;
    public boolean webViewEnabled = true;
    @Nullable
    public OnLoadListener loadListener;

    public void addVideoLayout(@NonNull FrameLayout layout) {
        addVideoLayout(layout, false);
    }

    /**
     * The video always goes to index 0 so it stays above the web container at index 1, and it is
     * detached from any old parent first because a view cannot be added while it still has one. In
     * the full web view layout it keeps collapsedHeight but gets a negative top margin of the same
     * size, which moves it up out of sight.
     */
    public void addVideoLayout(@NonNull FrameLayout layout, boolean forceShowFullScreen) {
        videoLayout = layout;
        if (isFullScreen) {
            LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight);
            videoParams.topMargin = -collapsedHeight;
            ViewUtils.removeViewFromParent(videoLayout);
            this.addView(videoLayout, 0, videoParams);
        } else if (loadFailed || forceShowFullScreen || !webViewEnabled) {
            showVideoFullScreen();
        } else {
            LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight);
            ViewUtils.removeViewFromParent(videoLayout);
            this.addView(videoLayout, 0, videoParams);
        }
    }

    public FullScreenVideoAdSplitView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.BLACK);

        // In portrait the screen height is used as the base. For example, with a height of 1920 px
        // this gives collapsedHeight 640 and webViewHeight 1280, which together fill the base
        // size.
        int orientation = getResources().getConfiguration().orientation;
        int width = DeviceScreenUtil.getWidthPx();
        int height = DeviceScreenUtil.getHeightPx();
        width = orientation==Configuration.ORIENTATION_PORTRAIT?height:width;
        collapsedHeight = width/3;
        webViewHeight = width*2/3;
    }

    /**
     * Adds the video layout and, when the web view is enabled, a container below it that holds a web view
     * with a progress bar laid over it. The progress bar is hidden once the page has finished loading.
     * @param videoLayout the layout holding the video
     * @param enableWebView whether the web view is shown below the video
     */
    public void initialize(@NonNull final FrameLayout videoLayout, final boolean enableWebView) {
        this.webViewEnabled = enableWebView;
        // Landscape forces the video to full screen, though the web container is still added below
        // it when enabled.
        this.addVideoLayout(videoLayout, getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE);
        if (this.webViewEnabled) {
            // init the web view
            final Context context = getContext();
            final GestureFrameLayout webContainer = new GestureFrameLayout(context);
            final ProgressBar progressBar = new ProgressBar(context);

            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);

            webView = new YahooAdWebView(context);
            // Loads whatever clickUrl holds at this moment, so it must already be set.
            webView.loadUrl(clickUrl);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.setWebViewClient(new FullScreenWebViewClient(this, progressBar));

            ViewUtils.removeViewFromParent(webView);
            ViewUtils.removeViewFromParent(progressBar);
            webContainer.addView(webView);
            // Added after the web view so the progress bar is drawn on top of it.
            webContainer.addView(progressBar);
            this.webContainer = webContainer;

            LayoutParams webContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, webViewHeight);
            ViewUtils.removeViewFromParent(this.webContainer);
            this.addView(this.webContainer, 1, webContainerParams);
        }
        // Set even when the web view is disabled, so initialized() only says that initialize ran.
        initDone = true;
    }

    public boolean initialized() {
        return initDone;
    }

    public void setOnLoadListener(@Nullable OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * onLoaded fires from each finished page, not only the first one, and onLoadFailed fires only
     * for errors on the click URL page.
     */
    public interface OnLoadListener {
        void onLoaded();
        void onLoadFailed();
    }

    public void hideWebView() {
        // Does nothing when initialize ran with the web view disabled, because no container exists
        // then.
        if (webContainer!=null) webContainer.setVisibility(GONE);
    }

    public void showWebView() {
        if (webContainer!=null) webContainer.setVisibility(VISIBLE);
    }

    /**
     * Replaces any earlier layout params with MATCH_PARENT at index 0, so the video fills whatever
     * space the web container leaves.
     */
    public void showVideoFullScreen() {
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ViewUtils.removeViewFromParent(videoLayout);
        this.addView(videoLayout, 0, videoParams);
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Sets the interaction type; type 2 lets the web view open the Play Store.
     * @param type the interaction type
     */
    public void setInteractionType(final int type) {
        interactionType = type;
    }

    /**
     * This class is used to interpret the user's gestures into behaviors. It listens for vertical flings
     * and switches between the split mode and the full web view mode.
     */
    public final class GestureFrameLayout extends FrameLayout {
        private final GestureDetector gestureDetector;

        public GestureFrameLayout(@NonNull Context context) {
            super(context);
            // Feeds every touch to the detector without consuming it, so the web view still
            // scrolls and takes taps while flings are watched.
            gestureDetector = new GestureDetector(context, new FlingListener());
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            this.gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        public final class FlingListener extends GestureDetector.SimpleOnGestureListener{
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocity is an upward fling, since screen y grows downward; it opens
                // the full web view layout only from the split layout.
                if (velocityY<0) {
                    FullScreenVideoAdSplitView splitView = GestureFrameLayout.this.outerSplitView();
                    if (splitView.isFullScreen==false) {
                        splitView.isFullScreen = true;
                        // webView is never null here, because this container only exists when
                        // initialize created the web view.
                        if (splitView.webView.hasFocus()==false) {
                            splitView.webView.requestFocus();
                        }
                        {
                            // Video values run from 0 to collapsedHeight, for example 0 to 640,
                            // while the web container grows from 1280 to 1920, so both finish
                            // together.
                            int[] videoParamValues = {0, splitView.collapsedHeight};
                            ValueAnimator animator = ValueAnimator.ofInt(videoParamValues);
                            animator.addUpdateListener(new VideoHeightUpdater(splitView));
                            animator.setDuration(300);
                            animator.start();
                        }
                        {
                            int[] webViewParamValues = {splitView.webViewHeight, splitView.webViewHeight+splitView.collapsedHeight};
                            ValueAnimator animator = ValueAnimator.ofInt(webViewParamValues);
                            animator.addUpdateListener(new WebViewHeightUpdater(splitView));
                            animator.setDuration(300);
                            animator.start();
                        }
                        return true;
                    } else {
                        // Returning false leaves an upward fling in the full web view layout to
                        // the page.
                        return false;
                    }
                } else {
                    FullScreenVideoAdSplitView splitView = GestureFrameLayout.this.outerSplitView();
                    // A downward fling only collapses when the page is scrolled to the top;
                    // otherwise it is left to scroll the page.
                    if (splitView.isFullScreen && splitView.webView.getScrollY()==0) {
                        {
                            int[] videoParamValues = {splitView.collapsedHeight, 0};
                            ValueAnimator animator = ValueAnimator.ofInt(videoParamValues);
                            // The flag is cleared before the animators run, so a second fling
                            // during the animation is treated as coming from the split layout.
                            GestureFrameLayout.this.outerSplitView().isFullScreen = false;
                            animator.addUpdateListener(new VideoHeightUpdater(splitView));
                            animator.setDuration(300);
                            animator.start();
                        }
                        {
                            int[] webViewParamValues = {splitView.collapsedHeight+splitView.webViewHeight, splitView.webViewHeight};
                            ValueAnimator animator = ValueAnimator.ofInt(webViewParamValues);
                            animator.addUpdateListener(new WebViewHeightUpdater(splitView));
                            animator.setDuration(300);
                            animator.start();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        /**
         * Gives the fling listener, an inner class of an inner class, a direct handle on the split
         * view.
         */
        @NonNull
        FullScreenVideoAdSplitView outerSplitView() {
            return FullScreenVideoAdSplitView.this;
        }
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The pre-IME hook sees the back key before an input method takes it, so back first
        // returns to the split layout and is consumed; in any other case the event follows the
        // default path.
        if (isFullScreen && event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            isFullScreen = false;
            int[] videoParamValues = {collapsedHeight, 0};
            ValueAnimator animator = ValueAnimator.ofInt(videoParamValues);
            animator.addUpdateListener(new VideoHeightUpdater(this));
            animator.setDuration(300);
            animator.start();
            {
                int[] webViewParamValues = {webViewHeight+collapsedHeight, webViewHeight};
                animator = ValueAnimator.ofInt(webViewParamValues);
                animator.addUpdateListener(new WebViewHeightUpdater(this));
                animator.setDuration(300);
                animator.start();
            }
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    /**
     * Only errors on the click URL itself, with or without a trailing slash, count as a failed
     * load; a failing subresource or later page is ignored. On a match the web container is
     * removed and the video stretched to fill the view.
     */
    public static void handleLoadError(@NonNull FullScreenVideoAdSplitView splitView, WebView webView) {
        final String url = webView.getUrl();
        if (splitView.clickUrl.equals(url) || (splitView.clickUrl + '/').equals(url)) {
            splitView.loadFailed = true;
            if (splitView.loadListener!=null) splitView.loadListener.onLoadFailed();
            ViewUtils.removeViewFromParent(splitView.webContainer);
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
            splitView.videoLayout.setLayoutParams(videoParams);
            splitView.requestLayout();
        }
    }
}
