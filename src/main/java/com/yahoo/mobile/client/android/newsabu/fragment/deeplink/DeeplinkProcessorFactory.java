package com.yahoo.mobile.client.android.newsabu.fragment.deeplink;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Picks the deep-link handler for an intent: web links (http, https) go to
 * UniversalDeeplinkProcessor, links of the app's own scheme (with a host such as "story" or
 * "weather") to CustomSchemeProcessor. An intent without such data gets null.
 */
public class DeeplinkProcessorFactory {

    private DeeplinkProcessorFactory() {
    }

    @Nullable
    public static DeeplinkProcessor getProcessor(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new UniversalDeeplinkProcessor(intent);
        }
        if (uri.getHost() != null) {
            return new CustomSchemeProcessor(intent);
        }
        return null;
    }
}
