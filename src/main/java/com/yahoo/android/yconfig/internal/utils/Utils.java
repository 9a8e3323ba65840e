/*
 * Stateless helpers the config code shares: an empty-string test, the app's package and version,
 * cookie building, a name-sorted cookie header, storing a cookie header hash, SHA-1 hex digests,
 * and reading the user id out of a Y cookie value.
 */
package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/** Small helpers of the config sdk. */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(String s) {
        // Null and "" both count as empty; whitespace does not.
        return s == null || s.length() == 0;
    }

    /** The app's package name and version name. */
    public static String[] getAppInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // stays empty
        }
        // Index 0 is the package name and index 1 the version name. The version is "" when the
        // package lookup fails or the version name is null.
        return new String[]{context.getPackageName(), version == null ? "" : version};
    }

    public static HttpCookie generateHTTPCookieObject(String name, String value, String domain, boolean secure, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        // Path "/" makes the cookie match every path on its domain.
        cookie.setPath("/");
        cookie.setSecure(secure);
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    /** "name=value; ..." of the store's cookies for the uri, sorted by name. */
    public static String generateSortedCookieHeader(CookieStore cookieStore, Uri uri) {
        List<HttpCookie> cookies = new ArrayList<>(cookieStore.get(URI.create(uri.toString())));
        // String.compareTo orders by character value, so cookies b=2 and a=1 give "a=1; b=2", and
        // uppercase names sort before lowercase ones; an empty store gives "".
        cookies.sort((a, b) -> a.getName().compareTo(b.getName()));
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    /** Keeps the hash of the last cookie header sent, so a change of cookies can be seen. */
    public static void recordCookieHeader(String cookieHeaderHash, Context context) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        context.getSharedPreferences("yconfig", Context.MODE_PRIVATE).edit().putString("cookie_header", cookieHeaderHash).apply();
    }

    public static String toSHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null text is hashed as "". Each digest byte becomes two lowercase hex digits, 40
            // characters for SHA-1's 20 bytes; "" is returned if SHA-1 is unavailable.
            for (byte b : MessageDigest.getInstance("SHA-1").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The user id in a Y cookie value ("v=1&n=...&l=<yuid>/o&..."): the l field up to '/'. */
    public static String getYUID(String yCookieValue) {
        if (yCookieValue == null) return "";
        for (String part : yCookieValue.split("&")) {
            if (part.startsWith("l=")) {
                String l = part.substring(2);
                int slash = l.indexOf('/');
                // For "v=1&l=ABC/o" this returns "ABC". An l field without a slash is returned
                // whole, and "" comes back when no part starts with "l=".
                return slash >= 0 ? l.substring(0, slash) : l;
            }
        }
        return "";
    }
}
