package com.yahoo.mobile.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Sends a story (title, summary and link as text/plain) to one chosen app, or opens an app's store
 * listing. Share targets are found among the activities that accept a text/plain ACTION_SEND.
 */
public class ShareAppUtils {

    private ShareAppUtils() {
    }

    private static String buildShareText(@Nullable String title, @Nullable String url) {
        StringBuilder text = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            text.append(title);
        }
        if (url != null && !url.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        return text.toString();
    }

    private static Intent buildShareIntent(@Nullable String title, @Nullable String summary, @Nullable String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // The summary is not sent: the receiving app shows the link's own preview.
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(title, url));
        return intent;
    }

    /**
     * The first text/plain share target whose label equals appName, ignoring case; null when no
     * installed app carries that label.
     */
    @Nullable
    public static ResolveInfo getShareAppInfo(String appName, Context context) {
        if (appName == null || appName.isEmpty()) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        List<ResolveInfo> apps = packageManager.queryIntentActivities(sharingIntent, 0);
        for (ResolveInfo info : apps) {
            CharSequence label = info.loadLabel(packageManager);
            if (label != null && appName.equalsIgnoreCase(label.toString())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Opens the store page of packageName, through the market scheme first and the web listing when
     * no store app handles it.
     */
    public static void launchAppStore(String packageName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends the story straight to the resolved activity, with no chooser.
     */
    public static void launchShareApp(ResolveInfo app, String title, String summary, String url, Activity activity) {
        ActivityInfo info = app.activityInfo;
        Intent intent = buildShareIntent(title, summary, url);
        intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
        activity.startActivity(intent);
    }

    /**
     * Same with no summary (WeatherDetailFragment).
     */
    public static void launchShareApp(ResolveInfo app, String title, String url, Activity activity) {
        launchShareApp(app, title, null, url, activity);
    }

    /**
     * Sends the story to the app of packageName; a missing app ends in ActivityNotFoundException,
     * which the caller handles.
     */
    public static void launchShareApp(String packageName, String title, String url, Activity activity) {
        Intent intent = buildShareIntent(title, null, url);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    /**
     * Opens a mail composer with the title as subject and the link as body.
     */
    public static void launchShareMail(String title, String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(title, url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(buildShareIntent(title, null, url), title));
        }
    }
}
