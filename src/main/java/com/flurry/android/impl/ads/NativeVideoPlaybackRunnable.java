/*
 * Builds a StreamVideoAd for a native ad and attaches it to the given container. The video ad is
 * registered on the ad object with the resolved URL. When the video has already finished, its view
 * is moved straight to the completed state. A hidden zero-size SurfaceView is added before the
 * video view, and the container requests layout after each add.
 */
package com.flurry.android.impl.ads;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.adobject.NativeAdObject;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.video.ads.StreamVideoAd;

public final class NativeVideoPlaybackRunnable extends SafeRunnable {
    public final NativeAdObject nativeAd;
    public final String mediaUrl;
    public final boolean videoCompleted;
    public final ViewGroup container;

    public NativeVideoPlaybackRunnable(NativeAdObject nativeAdObject, String mediaUrl, boolean videoCompleted, ViewGroup viewGroup) {
        this.nativeAd = nativeAdObject;
        this.mediaUrl = mediaUrl;
        this.videoCompleted = videoCompleted;
        this.container = viewGroup;
    }

    @Override
    public final void safeRun() {
        NativeAdObject nativeAdObject = this.nativeAd;
        String url = this.mediaUrl;
        Flog.p(Log.DEBUG, "NativeAssetViewLoader", "AdCacheNative: Attempting to play video from:" + nativeAdObject.getId() + url);

        StreamVideoAd streamVideoAd = new StreamVideoAd(nativeAdObject.getAdContext(), nativeAdObject, null);
        nativeAdObject.setNativeVideoAd(streamVideoAd, url);
        // This is true only when the asset loader saw the completed hit, which also removed the
        // cached file.
        if (this.videoCompleted) {
            streamVideoAd.getVideoController().getFlurryVideoView().doOnComplete();
        }

        SurfaceView surfaceView = new SurfaceView(nativeAdObject.getAdContext());
        // With zero-by-zero params and GONE visibility, this SurfaceView takes no space and is not
        // drawn.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        this.container.addView(surfaceView, layoutParams);
        surfaceView.setVisibility(View.GONE);
        this.container.requestLayout();

        this.container.addView(streamVideoAd);
        this.container.requestLayout();
    }
}
