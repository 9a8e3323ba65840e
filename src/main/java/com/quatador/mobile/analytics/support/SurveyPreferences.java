/*
 * Reads and writes the survey's state in one private SharedPreferences file through a single
 * shared instance; each method opens the file from the context it is given, and writes use
 * apply(), so they are stored in the background while reads see them at once.
 */
package com.quatador.mobile.analytics.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The survey's stored state: survey url, waits, install time, shown surveys and allowed domains. */
public final class SurveyPreferences {
    static final String PREFS = "survey.shared.prefs";
    static final String KEY_INSTALL_TIME = "surveyinstalltime";
    static final String KEY_SURVEY_URI = "surveyuri";
    static final String KEY_SHOWN_SURVEYS = "shownsurveys";
    static final String KEY_ALLOWED_DOMAINS = "allowedsurveydomains";
    private static final SurveyPreferences INSTANCE = new SurveyPreferences();

    public static SurveyPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getInstallTime(Context context) {
        // 0 when no install time has been stored yet.
        return prefs(context).getLong(KEY_INSTALL_TIME, 0L);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public Uri getSurveyUri(Context context) {
        String uri = prefs(context).getString(KEY_SURVEY_URI, null);
        // A missing or empty stored value gives null rather than an empty Uri.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    /** The shown survey urls, comma separated ("" when none). */
    public String getShownSurveys(Context context) {
        return prefs(context).getString(KEY_SHOWN_SURVEYS, "");
    }

    /**
     * Synchronized so that two calls on this instance cannot both read the same list and lose one
     * of the appends.
     */
    public synchronized void markSurveyShown(Context context, Uri uri) {
        String shown = getShownSurveys(context);
        // Null uris and uris already in the list are skipped. For example, with "a,b" stored,
        // marking c stores "a,b,c", while marking b changes nothing.
        if (uri == null || Arrays.asList(shown.split(",")).contains(uri.toString())) return;
        prefs(context).edit().putString(KEY_SHOWN_SURVEYS, shown.isEmpty() ? uri.toString() : shown + "," + uri).apply();
    }

    public void setAllowedSurveyDomains(Context context, List<String> domains) {
        prefs(context).edit().putStringSet(KEY_ALLOWED_DOMAINS, domains == null ? null : new HashSet<>(domains)).apply();
    }
}
