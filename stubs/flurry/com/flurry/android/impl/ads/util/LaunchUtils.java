// Stand-in for the Flurry ads SDK's LaunchUtils (opens an ad's landing page in a browser).
package com.flurry.android.impl.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class LaunchUtils {
    private static final String TAG = "LaunchUtils";

    private LaunchUtils() {
    }

    /** Opens url in a browser for the ad object adObjectId; false when nothing could open it. */
    public static boolean launchBrowserActivity(Context context, int adObjectId, String url, boolean isAdClick) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No browser for ad " + adObjectId + ": " + url);
            return false;
        }
    }
}
