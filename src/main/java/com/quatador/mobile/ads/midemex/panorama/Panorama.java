package com.quatador.mobile.ads.midemex.panorama;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.midemex.models.SMPanoramaAd;
import com.quatador.mobile.ads.midemex.ui.PanoramaSMTouchListener;
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

/**
 * A 360 (panorama) ad bound into its placement: the panorama image pans in a horizontal scroller,
 * driven by the gyroscope and by dragging, with a scroll bar showing the visible part. The viewport
 * is as high as the screen is wide; the image keeps its aspect ratio at that height.
 */
public class Panorama {
    private static final String TAG = "Panorama";

    /** Where the last touch went down (x, y), set by the touch listener. */
    public final float[] touchDownPoint = new float[2];
    public final PanoGyroListener gyroListener;
    public final SMTouchPointImageView touchPointImageView;
    /** True while a finger is on the panorama; the gyro then stays paused. */
    public boolean inTouchMode;

    private final Context context;
    private final SMPanoramaAd panoramaAd;
    private final SMAdPlacement placement;
    private final SMPanoHorizontalScrollView scrollView;
    private final int aspectRatioHeight;
    private final View.OnClickListener panoClickListener;
    private final View.OnTouchListener panoTouchListener;

    public Panorama(Context context, SMPanoramaAd panoramaAd, SMAdPlacement placement, FrameLayout container,
                    SMTouchPointImageView imageView, SMPanoHorizontalScrollView scrollView,
                    SMPanoScrollBarView scrollBar, boolean paused) {
        this.context = context;
        this.panoramaAd = panoramaAd;
        this.placement = placement;
        this.touchPointImageView = imageView;
        this.scrollView = scrollView;
        this.aspectRatioHeight = MiscUtils.getDisplayMetrics(context).widthPixels;
        this.gyroListener = new PanoGyroListener(scrollView);
        this.gyroListener.setPaused(paused);
        this.panoTouchListener = new PanoramaSMTouchListener(this, 1);
        this.panoClickListener = v -> openClickUrl();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.height = aspectRatioHeight;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(panoramaAd.getPanoUrl())) {
            Glide.with(context).load(panoramaAd.getPanoUrl()).into(imageView);
        }
        if (scrollBar != null) {
            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                    scrollBar.setScroll(scrollX, v.getWidth(),
                            scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getWidth() : 0));
        }
    }

    /** The height the panorama is shown at, for the full screen width. */
    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    /** Stops panning: the gyro no longer moves the panorama until resumed. */
    public void pausePanorama() {
        inTouchMode = false;
        gyroListener.setPaused(true);
    }

    public View.OnClickListener getPanoClickListener() {
        return panoClickListener;
    }

    public View.OnTouchListener getPanoTouchListener() {
        return panoTouchListener;
    }

    public PanoGyroListener getGyroListener() {
        return gyroListener;
    }

    public boolean isInTouchMode() {
        return inTouchMode;
    }

    /** A tap outside a hotspot opens the ad's landing page. */
    private void openClickUrl() {
        String url = panoramaAd.getClickUrl();
        if (TextUtils.isEmpty(url) || touchPointImageView.isInHotspotMode()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot open the panorama's landing page: " + e);
        }
    }
}
