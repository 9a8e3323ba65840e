package com.yahoo.mobile.common.util;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Reads the web links of news pages the app opens itself (universal links), such as
 * https://host/video/some-title-123.html or https://host/some-story-456.html: the kind of page
 * (its first path segment when that names one, else "story"), its alias (the last segment
 * without ".html") and the page url.
 */
public final class DeepLinkUtils {

    private static final String TYPE_STORY = "story";

    private DeepLinkUtils() {
    }

    /** "youcard", "slideshow", "video" or "story"; never null. */
    @NonNull
    public static String getType(@NonNull Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1) {
            switch (segments.get(0)) {
                case "youcard":
                    return "youcard";
                case "slideshow":
                case "photos":
                    return "slideshow";
                case "video":
                    return "video";
                default:
                    break;
            }
        }
        return TYPE_STORY;
    }

    /** The page's alias: its last path segment without ".html" ("" when the path is empty). */
    @NonNull
    public static String getAlias(@NonNull Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null) {
            return "";
        }
        return last.endsWith(".html") ? last.substring(0, last.length() - ".html".length()) : last;
    }

    /** The page's url, without its query and fragment. */
    @NonNull
    public static String getUrl(@NonNull Uri uri) {
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
