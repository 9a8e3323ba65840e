/*
 * Builds one fixed user-agent string when constructed and returns it unchanged from getUserAgent.
 * The constructor reads package data, OS build fields and default-display metrics. Each has a
 * fallback, so a missing package manager or window service still yields a complete string. The
 * string is never rebuilt, so later version or display changes are not reflected.
 */
package com.yahoo.mobile.client.android.newsabu.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * DefaultUserAgentProvider: User agent provider for news
 */
public class DefaultUserAgentProvider {

    private static final String OS_NAME = "Android";

    private static final String VERSION_STRING = "1.0";
    /**
     * PROLOGUE, PREFIX, SEPARATOR and SUFFIX frame the output as "YMobile/1.0 (pkg/version;
     * Android/release; build id; device; manufacturer; model; diagonal; WxH;)".
     */
    private static final String PROLOGUE = "YMobile/" + VERSION_STRING;
    private static final String SEPARATOR = "; ";
    private static final String PREFIX = " (";
    private static final String SUFFIX = ";)";

    private final String mUserAgent;

    public DefaultUserAgentProvider(final Context context) {
        // Package Information
        final String packageName = context.getPackageName();
        // Stays "unknown" when the lookup throws NameNotFoundException, or a RuntimeException
        // caused by DeadObjectException or TransactionTooLargeException; it becomes null with no
        // PackageManager, and StringBuilder then appends the text "null".
        String packageVersion = "unknown";

        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                packageVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (final PackageManager.NameNotFoundException e) {
                // Ignore the exception
            } catch (RuntimeException e) {
                // Prevent crash caused by DeadObjectException or TransactionTooLargeException
                if (e.getCause() instanceof DeadObjectException
                        || e.getCause() instanceof TransactionTooLargeException) {
                    // do nothing
                } else {
                    // Any other RuntimeException leaves the constructor, so no provider is
                    // created.
                    throw e;
                }
            }
        } else {
            packageVersion = null;
        }

        // Device Information
        final String androidVersion = android.os.Build.VERSION.RELEASE;
        final String androidId = android.os.Build.ID;
        final String deviceId = Build.DEVICE;
        final String manufacturerId = Build.MANUFACTURER;
        final String modelId = Build.MODEL;

        // Display Information
        double displaySize = 0.0;
        // With no window service or default display these stay -1 and the size stays 0.0, giving
        // "0.0; -1x-1".
        int width = -1;
        int height = -1;

        final WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winMgr != null) {
            final Display display = winMgr.getDefaultDisplay();
            if (display != null) {
                final DisplayMetrics displayMetric = new DisplayMetrics();
                display.getMetrics(displayMetric);

                width = displayMetric.heightPixels;
                height = displayMetric.widthPixels;

                // Diagonal in inches: each pixel count is divided by its axis dpi, as int over
                // float so nothing truncates. For 1080 by 2340 pixels at 400 dpi both ways, 2.7² +
                // 5.85² = 41.5125, whose square root is about 6.443.
                double x = Math.pow(height / displayMetric.xdpi, 2);
                double y = Math.pow(width / displayMetric.ydpi, 2);
                displaySize = Math.sqrt(x + y);
                // Keeps two decimals: 6.443 × 100 = 644.3, which rounds to 644 and divided by 100
                // gives 6.44.
                displaySize = Math.round(displaySize * 100.0) / 100.0;

                // After the swap, width holds the larger side in either orientation, so a 1080 by
                // 2340 screen is always written as 2340x1080.
                if (height > width) {
                    int tmp = height;
                    height = width;
                    width = tmp;
                }
            }
        }

        // initialize StringBuilder helper so it will be big enough for all strings appended to it.
        final StringBuilder userAgentBuilder = new StringBuilder(128);

        userAgentBuilder
                .append(PROLOGUE)
                .append(PREFIX)
                .append(packageName)
                .append('/')
                .append(packageVersion)
                .append(SEPARATOR)
                .append(OS_NAME)
                .append('/')
                .append(androidVersion)
                .append(SEPARATOR)
                .append(androidId)
                .append(SEPARATOR)
                .append(deviceId)
                .append(SEPARATOR)
                .append(manufacturerId)
                .append(SEPARATOR)
                .append(modelId)
                .append(SEPARATOR)
                .append(displaySize)
                .append(SEPARATOR)
                .append(width)
                .append('x')
                .append(height)
                .append(SUFFIX);

        // Built once here; every getUserAgent call returns this same string.
        mUserAgent = userAgentBuilder.toString();
    }

    public String getUserAgent() {
        return mUserAgent;
    }
}
