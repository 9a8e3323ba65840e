package com.dratemex.mobile.client.android.videoconfig.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * The app's feature provider: starts from the SDK defaults (no remote values are fetched) and
 * reports the configuration finished on the main thread.
 */
public class OathFeatureProvider extends FeatureProvider {
    public final Context context;
    public final String sdkName;
    public final String sdkVersion;

    public OathFeatureProvider(Context context, @Nullable ConfigSetupListener listener, String sdkName, String sdkVersion) {
        this.context = context;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        configFinished = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onComplete);
        }
    }

    public boolean isHlsManifestProcessingEnabled() {
        return getBoolean("hls_manifest_processing_enabled", false);
    }
}
