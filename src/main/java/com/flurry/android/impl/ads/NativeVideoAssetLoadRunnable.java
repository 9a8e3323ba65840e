package com.flurry.android.impl.ads;

import android.view.ViewGroup;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.NativeAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.vast.VASTManager;

import java.io.File;

public final class NativeVideoAssetLoadRunnable extends SafeRunnable {
    public final NativeAsset asset;
    public final IAdObject adObject;
    public final NativeAssetViewLoader viewLoader;
    public final ViewGroup container;

    public NativeVideoAssetLoadRunnable(NativeAssetViewLoader nativeAssetViewLoader, NativeAsset nativeAsset, ViewGroup viewGroup, IAdObject iAdObject) {
        this.viewLoader = nativeAssetViewLoader;
        this.asset = nativeAsset;
        this.container = viewGroup;
        this.adObject = iAdObject;
    }

    @Override
    public final void safeRun() {
        String mediaFileUrl;
        // The ad object must be a NativeAdObject, or this cast throws ClassCastException.
        NativeAdObject nativeAdObject = (NativeAdObject) this.adObject;
        this.viewLoader.getClass();
        VASTManager vastData = nativeAdObject.getAdController().getVASTData();
        if (vastData != null) {
            mediaFileUrl = vastData.getMediaFileUrl();
        } else {
            // A null or empty asset value both give the empty string, which is then used as the
            // cache key.
            mediaFileUrl = (this.asset.value == null || this.asset.value.isEmpty()) ? "" : this.asset.value;
        }
        AdController adController = nativeAdObject.getAdController();
        boolean videoCompletedHit = adController != null && adController.getVideoState().isVideoCompletedHit();
        if (videoCompletedHit) {
            FlurryAdModuleInternal.getInstance().getAssetCacheManager().remove(mediaFileUrl);
        } else {
            File file = FlurryAdModuleInternal.getInstance().getAssetCacheManager().getFile(mediaFileUrl);
            if (file != null && file.exists()) {
                mediaFileUrl = "file://" + file.getAbsolutePath();
            }
        }
        FlurryAdModuleInternal.getInstance().postOnMainHandler(new NativeVideoPlaybackRunnable(nativeAdObject, mediaFileUrl, videoCompletedHit, this.container));
    }
}
