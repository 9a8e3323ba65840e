package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A url of the sign-in service with the query parameters every request carries: the app (appsrc,
 * appsrcv) and the sdk (src, srcv); pages shown in a web view also carry the user's language.
 */
public class BaseUri {
    private final Uri.Builder builder;

    public BaseUri(Uri.Builder builder) {
        this.builder = builder;
    }

    /** The builder with the common parameters appended (its toString() is the url). */
    public Uri.Builder Builder(Context context) {
        for (Map.Entry<String, String> param : commonParams(context).entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }

    /** As {@link #Builder(Context)}, for a page shown in a web view. */
    public Uri.Builder WebViewBuilder(Context context) {
        return Builder(context).appendQueryParameter("language", Locale.getDefault().toLanguageTag());
    }

    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Map<String, String> commonParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appsrc", context.getPackageName());
        params.put("appsrcv", getAppVersion(context));
        params.put("src", "androidphnx");
        params.put("srcv", "8.41.0");
        return params;
    }

    /** Adds the common parameters to a request's parameters. */
    public static void appendQueryParameters(Context context, Map<String, String> params) {
        params.putAll(commonParams(context));
    }

    /** The parameters and the common ones as an application/x-www-form-urlencoded body. */
    public static String getFormUrlEncodedRequestBody(Context context, Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>(params);
        appendQueryParameters(context, all);
        return getFormUrlEncodedRequestBody(all);
    }

    public static String getFormUrlEncodedRequestBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
