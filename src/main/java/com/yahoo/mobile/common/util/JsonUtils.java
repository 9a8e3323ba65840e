/*
 * Null-tolerant accessors over org.json objects plus a JSON string quoter. Each getter first
 * checks through hasNonNull that the object exists and the key holds a non-null value, and
 * otherwise returns false, 0 or null instead of throwing. quote builds a double-quoted JSON string
 * literal, escaping quotes, backslashes, slashes and control characters.
 */
package com.yahoo.mobile.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * False for a null object, a missing key, or a key whose value is JSONObject.NULL.
     */
    public static boolean hasNonNull(JSONObject jobj, String key) {
        return (jobj != null) && (jobj.has(key) && !jobj.isNull(key));
    }
    /**
     * A missing or null key yields the default, but a present value of the wrong type still makes
     * the org.json getter throw JSONException.
     */
    public static boolean getBoolean(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getBoolean(key) : false;
    }
    public static double getDouble(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getDouble(key) : 0;
    }
    public static int getInt(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getInt(key) : 0;
    }
    public static JSONArray getJSONArray(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getJSONArray(key) : null;
    }
    public static JSONObject getJSONObject(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getJSONObject(key) : null;
    }
    public static long getLong(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getLong(key) : 0;
    }
    public static String getString(JSONObject jobj, String key) throws JSONException {
        return hasNonNull(jobj, key) ? jobj.getString(key) : null;
    }

    /**
     * Null and empty input both return the two-character literal "" with quotes.
     */
    public static String quote(String string) {
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        char c;
        String hhhh;
        int i;
        int len = string.length();
        // Four extra characters leave room for the two quotes and a couple of escapes before the
        // builder grows.
        StringBuilder sb = new StringBuilder(len + 4);
        sb.append('"');
        for (i = 0; i < len; i += 1) {
            c = string.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\');
                    sb.append(c);
                    break;
                // A slash is escaped too, so "a/b" becomes "a\/b" inside the quotes.
                case '/':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        // zero-pad the hex code to four digits
                        hhhh = "000" + Integer.toHexString(c);
                        sb.append("\\u" + hhhh.substring(hhhh.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

}
