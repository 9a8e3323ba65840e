/*
 * Helpers for cache keys and locations: turns URLs into fixed-width hex file names, builds cache
 * and temporary directories under ".fcaches" in the application's cache and files directories, and
 * derives MIME types from URL file extensions through MimeTypeMap.
 */
package com.flurry.android.impl.ads.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;

/**@hide*/
public final class CacheUtil {

    public static String encodeKey(final String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // "%016x" pads the hash to at least 16 lowercase hex digits, so every non-empty string
        // maps to a file name of stable form; null or empty input returns null instead.
        return String.format("%016x", GeneralUtil.hash64(str)).trim();
    }

    /**@hide*/
    public static File getCacheDir(final String name) {
        return new File(
                FlurryAdModuleInternal.getInstance().getApplicationContext().getCacheDir().getPath() +
                        File.separator + ".fcaches" + File.separator +
                        name);
    }

    public static File getTempDir(String path) {
        return getTempDir(path, -1);
    }

    public static File getTempDir(String path, int id) {
        // A negative id, which the one-argument overload passes, leaves the last segment empty;
        // java.io.File drops the trailing separator, so the result is just ".fcaches/path" under
        // the files directory.
        String idStr = id < 0 ? "" : String.valueOf(id);
        return new File(
                FlurryAdModuleInternal.getInstance().getApplicationContext().getFilesDir().getPath() +
                        File.separator + ".fcaches" + File.separator +
                        path + File.separator + idStr);
    }

    /**
     * Get a file extension from a URL. Handles dropping off any query parameters or hash fragment.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int hashIndex = url.lastIndexOf('#');
            if (hashIndex > 0) {
                url = url.substring(0, hashIndex);
            }

            int paramsIndex = url.lastIndexOf('?');
            if (paramsIndex > 0) {
                url = url.substring(0, paramsIndex);
            }

            int slashIndex = url.lastIndexOf('/');
            if (slashIndex >= 0) {
                url = url.substring(slashIndex + 1);
            }

            if (!url.isEmpty()) {
                int extensionIndex = url.lastIndexOf('.');
                if (extensionIndex >= 0) {
                    return url.substring(extensionIndex + 1);
                }
            }
        }

        return "";
    }

    public static String getMimeType(final String url) {
        String extension = getFileExtensionFromUrl(url);
        // getFileExtensionFromUrl never returns null, so MimeTypeMap is always consulted; an empty
        // or unmapped extension gets null from it, which fromUrl treats as having no MIME type.
        return (extension != null) ?
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) :
                null;
    }
}
