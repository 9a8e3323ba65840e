package com.yahoo.mobile.client.android.newsabu.vod;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.VodFragment;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.common.util.ConnectivityUtil;

/**
 * The video of a {@link VodFragment}: builds its player in the page's 16:9 video area, plays it
 * when the page is shown (as the connectivity setting allows), pauses it when the page leaves or
 * is covered by another screen, and releases it with the page's view.
 */
public class VideoController {

    private static final String SCREEN_NAME = "content";

    @Nullable
    private ContentVideoManager videoManager;
    private boolean haltedByBackStack = false;

    /**
     * Binds the page's video area to the video manager of its picture-in-picture callback stub (a
     * new manager when the stub has none yet, or the one already playing when the page comes back
     * from picture-in-picture).
     */
    public void onCreateView(VodFragment fragment) {
        ViewGroup videoRoot = fragment.getVideoRoot();
        ViewGroup.LayoutParams layoutParams = videoRoot.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = fragment.getVideoWidth();
            layoutParams.height = fragment.getVideoHeight();
            videoRoot.setLayoutParams(layoutParams);
        }

        ContentControlFragment.ContentVideoPipCallbackStub callbackStub = fragment.getContentVideoPipCallbackStub();
        ContentVideoManager manager = callbackStub.getVideoManager();
        if (manager == null) {
            manager = new ContentVideoManager();
            manager.setVideoPipCallbackStub(callbackStub);
        }

        Content content = fragment.getContent();
        ImageResolution mainImage = content.getMainImage();
        String previewUrl = mainImage != null ? mainImage.getUrl() : "";
        manager.initializeVideoElements(SCREEN_NAME, videoRoot, content.getUuid(), fragment.getActivity(),
                previewUrl, R.color.black, new int[]{fragment.getVideoWidth(), fragment.getVideoHeight()},
                fragment.getPlayButton(), null, "all");
        manager.enableShare(true);
        manager.setVideoListener(fragment.getSimpleVideoListener());
        videoManager = manager;
    }

    public void onDestroyView() {
        if (videoManager != null) {
            videoManager.unbindVideoContainer();
            videoManager = null;
        }
        haltedByBackStack = false;
    }

    /**
     * The page became the shown one: its video starts when the connectivity setting allows
     * autoplay.
     */
    public void onPageScrolledIn(VodFragment fragment) {
        if (ConnectivityUtil.isContentVideoPlay()) {
            playVideo();
        }
    }

    public void onPageScrolledOut() {
        if (videoManager != null) {
            videoManager.pauseVideo();
        }
        haltedByBackStack = false;
    }

    /**
     * The page is the first one its pager shows; the pager starts the video itself when allowed.
     */
    public void onPostActivityCreated(VodFragment fragment) {
        haltedByBackStack = false;
    }

    /**
     * Another screen covered the page: a playing video is paused and remembered.
     */
    public void onBackStackChanged() {
        if (videoManager != null && videoManager.isPlaying()) {
            haltedByBackStack = true;
            videoManager.pauseVideo();
        }
    }

    /**
     * The covering screen left: a video paused by it plays again.
     */
    public void onBackStackResume() {
        if (haltedByBackStack) {
            haltedByBackStack = false;
            playVideo();
        }
    }

    public void playVideo() {
        if (videoManager != null) {
            videoManager.playVideo();
        }
    }
}
