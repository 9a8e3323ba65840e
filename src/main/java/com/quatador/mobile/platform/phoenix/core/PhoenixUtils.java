package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhoenixUtils {

    // true if the application meta data defines a top level domain for the identity provider
    public static boolean hasTopLevelDomainMetadata(Activity activity) {
        // The metadata bundle may be null. An empty domain string counts as absent.
        BaseBundle bundle = GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(activity);
        return bundle != null && !TextUtils.isEmpty(
                bundle.getString("phoenix_oath_idp_top_level_domain"));
    }

    /** True when {@code throwable} or one of its causes is a {@code type}. */
    public static boolean hasCause(Throwable throwable, Class<? extends Throwable> type) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parser for JSON Web Token Format
     */
    public static final class JwtParser {

        /**
         * Convert Base64url string into JSON Object, without verification on signature.
         *
         * @throws JSONException
         * @throws IllegalArgumentException
         */
        public static JSONObject decodeJwtPayload(String idToken) throws IllegalArgumentException, JSONException {
            if (idToken == null || idToken.isEmpty()) {
                throw new IllegalArgumentException("Null or empty argument");
            }

            // split takes a regex, so the dot is escaped. "h.p.s" gives three parts. Java drops
            // trailing empty parts, so "h.p." gives two and is rejected.
            String[] tokenParts = idToken.split("\\.");
            if (tokenParts.length != 3) {
                throw new IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string");
            }
            // Only the middle segment is decoded. Malformed URL-safe Base64 makes Base64.decode
            // throw IllegalArgumentException.
            byte[] payload = Base64.decode(tokenParts[1], Base64.URL_SAFE);
            String rawPayload = new String(payload, StandardCharsets.UTF_8);
            // A payload that is not a JSON object throws JSONException.
            return new JSONObject(rawPayload);
        }
    }

    /**
     * StringListUtils: a place for converting from list of string to string
     */
    public static final class StringListUtils {
        /**
         * Join the list into one string.
         *
         * @param valueList the list of string
         * @return string containing the contents of list with the U+0002 separator in between, or an empty
         * string for a null or empty list.
         */
        public static String joinWithSeparator(List<String> valueList) {
            if (valueList == null || valueList.size() == 0) {
                return "";
            }

            // The first element seeds the builder, so separators fall only between items:
            // ["a","b","c"] becomes "a\2b\2c". A single element comes back unchanged.
            StringBuilder result = new StringBuilder(valueList.get(0));
            for (int i = 1; i < valueList.size(); i++) {
                // "\2" is the octal escape for U+0002. A null element after the first is appended
                // as the text "null".
                result.append("\2").append(valueList.get(i));
            }

            return result.toString();
        }
    }

    /**
     * This class contains static wrapper methods to access SharedPreferences.
     */
    public static final class PreferencesUtils {
        public static String cachedString1 = null;
        public static String cachedString2 = null;
        public static String cachedString3 = null;

        public static final long CACHE_TIMEOUT = TimeoutIntervals.FIFTEEN_SECONDS.value();

        public static final String sharedPreferencesName = "phoenix_preferences";

        @NonNull
        public static SharedPreferences getPhoenixPreferences(Context context) {
            // All phoenix keys live in one private file, separate from the package-named file
            // below.
            return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        }

        @NonNull
        public static SharedPreferences getPackagePreferences(Context context) {
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        public static String getStringPreference(Context context, String key) {
            // A missing key yields "" rather than null.
            return getPhoenixPreferences(context).getString(key, "");
        }

        public static void putStringPreference(Context context, String key, String value) {
            SharedPreferences.Editor editor = getPhoenixPreferences(context).edit();
            editor.putString(key, value);
            // apply() writes to disk asynchronously, but later reads in this process already see
            // the new value.
            editor.apply();
        }

        public static void removePreference(Context context, String key) {
            getPhoenixPreferences(context).edit().remove(key).apply();
        }

        public static long getLongPreference(Context context, String key, long defaultValue) {
            return getPhoenixPreferences(context).getLong(key, defaultValue);
        }

        public static void putLongPreference(Context context, String key, long value) {
            getPhoenixPreferences(context).edit().putLong(key, value).apply();
        }

        public static void putBooleanPreference(Context context, String key, boolean value) {
            getPhoenixPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Utility class to handle HttpCookie operation
     */
    public static final class CookieUtils {
        /**
         * This is to check is the given cookie is a valid FS cookie.
         * 1. FS must be exactly one cookie with name "FS"
         * 2. the domain of FS cookie, if set, must be a suffix of the SDK's identity domain or equal to it
         *    without its leading dot.
         *
         * @param cookieString cookie string
         * @return true if the given string is a valid FS cookie.
         */
        public static boolean isValidFsCookie(@NonNull Context context, String cookieString) {
            if (TextUtils.isEmpty("FS")) {
                return false;
            }

            if (TextUtils.isEmpty(cookieString)) {
                return false;
            }

            List<HttpCookie> cookies;
            try {
                // Any parse failure, including a bad cookie syntax, is logged and maps to false.
                cookies = HttpCookie.parse(cookieString);
            } catch (Exception e) {
                GlobalUtils.Log.e("Utils", "isValidCookie: cookie string is not parsable", e);
                return false;
            }

            // A string carrying several cookies is rejected even if one of them is FS.
            if (cookies == null || cookies.size() != 1) {
                return false;
            }

            HttpCookie cookie = cookies.get(0);
            if (!"FS".equals(cookie.getName())) {
                return false;
            }
            String cookieDomainWithPrefix = cookie.getDomain();
            String sdkDomain = AuthConfig.getIdpDomain(context);
            // With SDK domain "x.y.z": cookie domain ".y.z" passes as a suffix. ".x.y.z" and
            // "x.y.z" pass by equality once any leading dot is removed. A cookie with no domain
            // attribute always passes.
            if (!TextUtils.isEmpty(cookieDomainWithPrefix) && !sdkDomain.endsWith(cookieDomainWithPrefix)) {
                // Cookie domain is not a suffix of the sdk domain, then it has to match it without the leading dot
                if (cookieDomainWithPrefix.startsWith(".")) {
                    if (sdkDomain.equals(cookieDomainWithPrefix.substring(1))) {
                        return true;
                    }
                } else if (sdkDomain.equals(cookieDomainWithPrefix)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        public static ArrayList<HttpCookie> parseCookieList(String cookieJson) {
            ArrayList<HttpCookie> result = new ArrayList<>();
            try {
                // Expects an array of {"name","value"} objects. Any failure, such as bad JSON or a
                // missing field, is logged, and the cookies collected so far are returned.
                JSONArray jsonArray = new JSONArray(cookieJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cookieJSON = jsonArray.getJSONObject(i);
                    String key = cookieJSON.getString("name");
                    if (("B".equals(key) || "BX".equals(key)) && AuthManager.hasValidBCookie) {
                        // B/BX cookies are skipped while AuthManager.hasValidBCookie is set.
                        continue;
                    }
                    String cookieAsString = key + "=" + cookieJSON.getString("value");
                    // The cookie is rebuilt from "name=value"; any attributes must come from the
                    // value text itself.
                    List<HttpCookie> cookies = HttpCookie.parse(cookieAsString);
                    HttpCookie cookie = cookies.get(0);
                    // Cookies without a domain are dropped.
                    if (!TextUtils.isEmpty(cookie.getDomain())) {
                        result.add(cookie);
                    }
                }
            } catch (Exception e) {
                GlobalUtils.Log.e("Utils", "parseJsonToCookieList: There is exception when parsing cookies");
            }
            return result;
        }
    }
}
