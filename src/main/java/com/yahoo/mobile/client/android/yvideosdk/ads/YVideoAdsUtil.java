/*
 * Helpers for video ads: building the ad slug text, checking that an ad response carries a usable
 * URL, preparing bootstrap metadata and picking an ad timeout by network type. The injected
 * FeatureManager supplies both timeouts and ConnectionManager decides which applies, while the
 * static getAdSlug needs neither.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class YVideoAdsUtil {

    public final FeatureManager featureManager;
    public final ConnectionManager connectionManager;

    @Inject
    public YVideoAdsUtil(FeatureManager featureManager, ConnectionManager connectionManager) {
        this.featureManager = featureManager;
        this.connectionManager = connectionManager;
    }

    @Nullable
    public static String getAdSlug(Context context, VideoAdCallResponseContainer adCallResponseContainer) {
        // A null container yields null instead of a string, hence @Nullable.
        if (adCallResponseContainer == null) {
            return null;
        }
        String slug;
        // A single ad uses the plain string; otherwise the format gets a 1-based position, e.g.
        // current index 1 of 3 ads passes 2 and 3.
        if (adCallResponseContainer.getAdCount() == 1) {
            slug = context.getString(R.string.yahoo_videosdk_acc_ad_slug);
        } else {
            slug = String.format(context.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple),
                    adCallResponseContainer.getCurrentAdIndex() + 1, adCallResponseContainer.getAdCount());
        }
        return slug;
    }

    public boolean adCallResponseHasValidStreamingURL(@Nullable VideoAdCallResponse videoAdCallResponse) {
        // Short-circuit order matters because each check guards the next call: a null response, a
        // null URL or a URL whose string form is empty all give false.
        return (videoAdCallResponse != null
                && videoAdCallResponse.getAdUrl() != null
                && !TextUtils.isEmpty(videoAdCallResponse.getAdUrl().toString()));
    }

    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(Context context) {
        VideoAdBootStrapMetadata adBootStrapMetadata = new VideoAdBootStrapMetadata();
        // Stores the application context rather than the given one, so the metadata keeps no
        // reference to a short-lived context such as an Activity.
        adBootStrapMetadata.setContext(context.getApplicationContext());
        return adBootStrapMetadata;
    }

    /**
     * Provides the ad timeout for Wifi or cellular connectivity.
     *
     * @return the Wifi ad timeout when Wifi is connected, otherwise the cellular ad timeout
     */
    public long getAdTimeout() {
        if (connectionManager.hasWifiConnectivity()) {
            return featureManager.getAdWifiTimeout();
        } else {
            return featureManager.getAdCellTimeout();
        }
    }
}
