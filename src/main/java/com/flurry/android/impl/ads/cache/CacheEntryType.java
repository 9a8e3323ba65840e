/*
 * Classifies cached assets as unknown, video, image or text, either from a stored number or from
 * the MIME type implied by a URL's file extension.
 */
package com.flurry.android.impl.ads.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.compose.animation.f_2;

public enum CacheEntryType {
    /**
     * Asset is of unknown type
     */
    UNKNOWN(0),
    /**
     * Asset is of type video
     */
    VIDEO(1),
    /**
     * Asset is of type image
     */
    IMAGE(2),
    /**
     * Asset is of type text
     */
    TEXT(3);

    private static final String MIME_TYPE_VIDEO = "video";
    private static final String MIME_TYPE_IMAGE = "image";
    private static final String MIME_TYPE_TEXT = "text";
    private static final String TAG = CacheEntryType.class.getSimpleName();

    /**
     * The int argument is not stored; fromValue maps numbers by declaration position, so the
     * constants must stay in the order 0 to 3.
     */
    CacheEntryType(final int val) {
    }

    public static CacheEntryType fromValue(final int value) {
        CacheEntryType[] values = values();
        CacheEntryType type = null;
        // A value of 2 gives IMAGE by array position, while a value at or beyond the constant
        // count, such as 4, returns null rather than UNKNOWN.
        if (value < values.length) {
            type = values[value];
        }
        return type;
    }

    public static CacheEntryType fromUrl(final String url) {
        CacheEntryType type = UNKNOWN;
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getPath())) {
            String mimeType = CacheUtil.getMimeType(url);
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.startsWith(MIME_TYPE_IMAGE)) {
                    type = IMAGE;
                } else if (mimeType.startsWith(MIME_TYPE_VIDEO)) {
                    type = VIDEO;
                } else if (mimeType.startsWith(MIME_TYPE_TEXT)) {
                    type = TEXT;
                } else {
                    f_2.f(Log.WARN, "Unknown asset type for ", url, TAG);
                }
            } else {
                f_2.f(Log.WARN, "No mime type found for asset ", url, TAG);
            }
        } else {
            f_2.f(Log.WARN, "No file path found for asset ", url, TAG);
        }
        return type;
    }
}
