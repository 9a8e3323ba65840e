/*
 * Keeps one process-wide JSON config in a static field: setPreprocessConfg replaces it,
 * getPreprocessConfig returns it, and it is null until first set.
 */
package com.yahoo.mobile.common.util;

import org.json.JSONObject;

/**
 * Holds the remote config for preprocessing article HTML.
 */
public final class ContentHtmlUtil {

    private static JSONObject preprocessConfig;

    private ContentHtmlUtil() {
    }

    public static void setPreprocessConfg(JSONObject config) {
        preprocessConfig = config;
    }

    public static JSONObject getPreprocessConfig() {
        return preprocessConfig;
    }
}
