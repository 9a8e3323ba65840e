/*
 * Derives cache keys, file extensions, MIME types and cache directories for ad assets. Keys are
 * 64-bit string hashes printed as hex. Directories sit under .smcaches in the application files or
 * cache directory, with the context taken from FlurryAdModuleInternal.
 */
package com.quatador.mobile.ads.midemex.impl.ads.cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;

import java.io.File;

public final class CacheUtil {

  /**
   * Starts at the seed and sets h = 31*h + c for each char, wrapping on long overflow; for "a"
   * (97) the result is 31*seed + 97.
   */
  public static long hash64(String str) {
    if (str == null) {
      return 0L;
    }
    long h;
    int len = str.length();

    h = 1125899906842597L; // prime
    for (int i = 0; i < len; i++) {
      h = 31 * h + str.charAt(i);
    }
    return h;
  }

  public static String encodeKey(String key) {
    if (TextUtils.isEmpty(key)) return null;
    // Gives 16 lowercase hex digits, zero-padded; a negative hash prints as two's-complement bits,
    // so -1 becomes ffffffffffffffff.
    return String.format("%016x", hash64(key))
        .trim();
  }

  public static String getFileExtensionFromUrl(String url) {
    int index;

    if (!TextUtils.isEmpty(url)) {
      // Cuts the fragment, then the query, then everything up to the last slash: a/b.mp4?x=1#t
      // gives a/b.mp4?x=1, then a/b.mp4, then b.mp4, then mp4. A '#' or '?' at index 0 is kept.
      index = url.lastIndexOf('#');
      if (index > 0) {
        url = url.substring(0, index);
      }
      index = url.lastIndexOf('?');
      if (index > 0) {
        url = url.substring(0, index);
      }
      index = url.lastIndexOf('/');
      if (index >= 0) {
        url = url.substring(index + 1);
      }
      if (!url.isEmpty()) {
        index = url.lastIndexOf('.');
        // A name without a dot gives an empty string, and so does a URL ending in a slash.
        if (index >= 0) {
          return url.substring(index + 1);
        }
        else {
          return "";
        }
      }
    }
    return "";
  }

  public static String getMimeType(String url) {
    String extension = getFileExtensionFromUrl(url);
    if (extension != null) {
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      return mime.getMimeTypeFromExtension(extension);
    }
    else {
      return null;
    }
  }

  public static File getTempDir(String sdk) {
    return getTempDir(sdk, -1);
  }

  public static File getTempDir(String sdk, int session) {
    final FlurryAdModuleInternal instance = FlurryAdModuleInternal.getInstance();
    final Context context = instance.getApplicationContext();
    final String sessionStr;

    // A negative session, such as the -1 from the one-argument overload, leaves the last segment
    // empty; session 3 instead gives files/.smcaches/sdk/3.
    if (session < 0) {
      sessionStr = "";
    }
    else {
      sessionStr = String.valueOf(session);
    }

    StringBuilder builder = new StringBuilder();
    builder.append(context.getFilesDir()
        .getPath());
    builder.append(File.separator).append(".smcaches").append(File.separator).append(sdk);
    return new File(
        builder.append(File.separator).append(sessionStr).toString());
  }

  public static File getCacheDir(String sdk) {
    final FlurryAdModuleInternal instance = FlurryAdModuleInternal.getInstance();
    final Context context = instance.getApplicationContext();

    return new File(
        new StringBuilder().append(
            context.getCacheDir()
                .getPath())
            .append(File.separator).append(".smcaches").append(File.separator).append(sdk).toString());
  }
}
