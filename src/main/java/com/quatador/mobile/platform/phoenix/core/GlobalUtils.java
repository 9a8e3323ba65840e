package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;

import okhttp3.Headers;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the sign-in sdk: logging, build mode, app metadata, device info, request cookies. */
public final class GlobalUtils {
    private GlobalUtils() {
    }

    public static final class Log {
        public static void d(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        public static void i(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable tr) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    public static final class BuildConfigWrapper {
        public static boolean isOnDebugMode(Context context) {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        /** Internal test builds are published under the app's id with a ".dogfood" suffix. */
        public static boolean isOnDogfoodMode(Context context) {
            return context.getPackageName().endsWith(".dogfood");
        }
    }

    /**
     * True when the app signs in against the yahoo.com identity provider (its configured top level
     * domain, see {@link AuthConfig#getIdpDomain}).
     */
    public static boolean isInYahooNamespace(Context context) {
        return "yahoo.com".equals(ApplicationInfoUtils.getConfiguredTopLevelDomain(context,
                "phoenix_oath_idp_top_level_domain", ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN));
    }

    public static final class ApplicationInfoUtils {
        /** Name of the string resource holding the identity provider's top level domain. */
        public static final String RESOURCE_KEY_TOP_LEVEL_DOMAIN = "oath_idp_top_level_domain";

        public static BaseBundle getApplicationMetaData(Context context) {
            try {
                return context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /** The domain from the app's metadata under metaDataKey, else from the string resource resourceName. */
        public static String getConfiguredTopLevelDomain(Context context, String metaDataKey, String resourceName) {
            BaseBundle metaData = getApplicationMetaData(context);
            String domain = metaData == null ? null : metaData.getString(metaDataKey);
            if (TextUtils.isEmpty(domain)) {
                int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
                domain = id == 0 ? null : context.getString(id);
            }
            return domain;
        }
    }

    public static final class DependencyUtils {
        /** Whether the account key module (its activity) is in the app. */
        public static boolean isYAKModuleAvailable() {
            try {
                Class.forName("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity");
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    public static final class DeviceInfoUtils {
        public static String getDeviceId(Context context) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        public static String getDeviceName(Context context) {
            String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            return TextUtils.isEmpty(name) ? Build.MODEL : name;
        }

        public static String getDeviceType() {
            return "android";
        }

        public static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getDeviceModel() {
            return Build.MODEL;
        }

        public static String getDeviceManufacturer() {
            return Build.MANUFACTURER;
        }

        public static String getDeviceBrand() {
            return Build.BRAND;
        }

        /** Compares dotted versions part by part ("8.9.1" < "8.11.0"); missing parts count as 0. */
        public static int compareVersion(String first, String second) {
            String[] a = first.split("\\."), b = second.split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
                if (x != y) return Integer.compare(x, y);
            }
            return 0;
        }

        private static int parse(String part) {
            try {
                return Integer.parseInt(part.replaceAll("\\D.*$", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** The A cookies (A1, A3) of an account, or of the device for a null guid, as request cookies. */
    public static final class CookieUtils {
        public static List<HttpCookie> getACookiesList(Context context, String guid) {
            List<HttpCookie> cookies = new ArrayList<>();
            ACookieData data = ACookieProvider.getInstance(context).getACookieForAccount(guid);
            if (data != null) {
                for (HttpCookie cookie : new HttpCookie[]{data.getA1CookieHttpCookie(), data.getA3CookieHttpCookie()}) {
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }

        /** "name=value;" for each A cookie, the form CookieHeaderBuilder appends. */
        public static String getFormattedACookies(Context context, String guid) {
            StringBuilder builder = new StringBuilder();
            for (HttpCookie cookie : getACookiesList(context, guid)) {
                builder.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
            }
            return builder.toString();
        }

        /** A "Cookie" header with the A cookies; empty when there are none. */
        public static Map<String, String> createRequestCookieHeader(Context context, String guid) {
            Map<String, String> headers = new HashMap<>();
            String cookies = getFormattedACookies(context, guid);
            if (!TextUtils.isEmpty(cookies)) {
                headers.put("Cookie", cookies);
            }
            return headers;
        }
    }

    /** value as UTF-8 bytes in base64, without line breaks; null stays null. */
    public static String base64EncodeString(String value) {
        if (value == null) {
            return null;
        }
        return android.util.Base64.encodeToString(value.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /** The query parameters of uri, first value of each name, in the order they appear. */
    public static Map<String, String> getQueryParamsFromUri(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static final class UriBuilderUtils {
        /** Header naming the test bucket the requests belong to. */
        public static final String BUCKET_HEADER = "X-Bucket";
        /** Setting (System property) holding the bucket; without it no header is added. */
        public static final String BUCKET_PROPERTY = "phoenix.bucket";

        /** uri with the value of parameter key replaced (or added); the other parameters stay. */
        public static Uri.Builder replaceUriParameter(Uri uri, String key, String value) {
            Uri.Builder builder = uri.buildUpon().clearQuery();
            boolean replaced = false;
            for (String name : uri.getQueryParameterNames()) {
                if (name.equals(key)) {
                    if (!replaced && value != null) {
                        builder.appendQueryParameter(key, value);
                    }
                    replaced = true;
                    continue;
                }
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
            if (!replaced && value != null) {
                builder.appendQueryParameter(key, value);
            }
            return builder;
        }

        /** The headers with the bucket header added when a bucket is set. */
        public static Headers appendBucketHeader(Context context, Headers.Builder builder) {
            String bucket = System.getProperty(BUCKET_PROPERTY);
            if (!TextUtils.isEmpty(bucket)) {
                builder.set(BUCKET_HEADER, bucket);
            }
            return builder.build();
        }
    }
}
